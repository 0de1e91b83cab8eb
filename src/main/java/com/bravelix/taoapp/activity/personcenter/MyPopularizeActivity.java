/*
 * Shows the logged-in user's popularize records as a paged pull-to-refresh list, along with their
 * money balance, and sends a tap on the balance row either to withdrawal or to account setup. Each
 * load starts two background tasks. GetPopularizeTask fetches page curPage + 1 and appends it to
 * the list. GetpersentTask fetches the balance and profile fields and either saves them or, on
 * status 1, clears the login and broadcasts a logout. Pull-down resets curPage and empties the
 * adapter before loading, while pull-up keeps them so the next page follows. The launching Intent
 * must carry a "user" extra, because onCreate reads it without a check.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.base.utils.AsyncTask;
import com.bravelix.base.utils.CollectionUtils;
import com.bravelix.base.utils.ToastUtil;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.adapter.MyPopularizeAdapter;
import com.bravelix.taoapp.model.Popularize;
import com.bravelix.taoapp.model.User;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.net.response.PercentContentResponse;
import com.bravelix.taoapp.view.FrontLoadView;

import java.util.List;

public class MyPopularizeActivity extends BaseActivity {
    private FrontLoadView frontLoadView = null;
    private PullToRefreshListView listView;
    private MyPopularizeAdapter popularizeAdapter;
    private GetpersentTask getpersentTask;
    private GetPopularizeTask getPopularizeTask;
    private TextView textViewmoney;
    private RelativeLayout moneyextractLayout;
    /**
     * Last page number that was loaded successfully, where 0 means none yet, so the next request
     * is always for curPage + 1: after pages 1 and 2 are appended, curPage is 2 and a pull-up asks
     * for page 3.
     */
    private int curPage = 0;
    private User user;
    /**
     * Balance text from the last successful GetpersentTask, passed on to the withdrawal screen; it
     * stays null until such a result arrives.
     */
    private String userMoney;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popularize);
        setHeaderTitle("我的推广记录");
        // getExtras() must be non-null here, which lanuch ensures by putting the user under "user"
        // as a Serializable extra.
        user = (User) getIntent().getExtras().getSerializable("user");
        initView();

    }
    private void initView(){
        frontLoadView = (FrontLoadView) findViewById(R.id.frontLoadView);
        listView = (PullToRefreshListView) findViewById(R.id.refreshListView);
        popularizeAdapter = new MyPopularizeAdapter(this);
        textViewmoney = (TextView) findViewById(R.id.textViewmoney);
        moneyextractLayout = (RelativeLayout)findViewById(R.id.moneyextract);
        moneyextractLayout.setOnClickListener(clickListener);
        moneyextractLayout.setOnTouchListener(touchListener);
        listView.getRefreshableView().setAdapter(popularizeAdapter);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting before the load makes the request ask for page 1 and append onto an
                // empty list, instead of adding to the old rows.
                curPage = 0;
                popularizeAdapter.setDataList(null);
                loadgetPopularize();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadgetPopularize();
            }
        });
        // setRefreshing only shows the spinner (no listener fires for it), so the first load is
        // started here.
        listView.setRefreshing();
        loadgetPopularize();
    }
    /**
     * Only the page task is cancelled, so a late result from a replaced request cannot append a
     * stale page; the balance task from an earlier load is left running.
     */
    private void cancelLoadMoreTask() {
        if (getPopularizeTask != null) {
            getPopularizeTask.cancel(true);
        }
    }
    private void loadgetPopularize() {
        cancelLoadMoreTask();
        getPopularizeTask = new GetPopularizeTask();
        // The requested page number is passed in rather than committed now; the task commits it to
        // curPage only if that page comes back non-empty.
        getPopularizeTask.execute(curPage + 1);
        getpersentTask = new GetpersentTask();
        // The balance is fetched again on every load, pull-up included, so the money text briefly
        // reads the loading text each time.
        getpersentTask.execute();
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.moneyextract:
                    String alipayAccount = user.getAlipayAccount();
                    // With no Alipay account set, the user is sent to MyAccountActivity with the
                    // same User object, and this screen finishes instead of opening withdrawal.
                    if(alipayAccount == null || alipayAccount.length()<=0){
                        ToastUtil.showToast(MyPopularizeActivity.this,"请先设置您的支付宝账号！");
                        Intent intent = new Intent(MyPopularizeActivity.this,MyAccountActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("user",user);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }else{
                        // Withdrawal receives userMoney as it stands now, which is null if no
                        // balance load has succeeded yet.
                        ExtractMoneyActivity.lanuch(MyPopularizeActivity.this,userMoney,alipayAccount);
                    }
                    break;
            }
        }
    };
    private  View.OnTouchListener touchListener= new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Gives the row a grey pressed colour on down and white on up; returning false leaves
            // the event unconsumed, so the click listener still receives the tap.
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                v.setBackgroundColor(Color.parseColor("#c0c0c0"));
            }
            if (action == MotionEvent.ACTION_UP) {
                v.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            return false;
        }
    };

    /**
     * Loads one page of popularize records off the UI thread and applies it to the adapter and the
     * empty-state view on the UI thread.
     */
    class GetPopularizeTask extends AsyncTask<Integer, Void, List<Popularize>> {
        private int mTarget = 0;
        private String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected List<Popularize> doInBackground(Integer... params) {
            // Remembers which page was asked for, so onPostExecute can advance curPage to exactly
            // that page.
            mTarget = params[0];
            NetRequester netRequester = new NetRequester(MyPopularizeActivity.this);
            String key = AccountManager.getInstance(MyPopularizeActivity.this).getLoginUserKey();
            try {
                return netRequester.percentCententPopularize(key, mTarget);
            } catch (EXNetException e) {
                e.printStackTrace();
                error = "网络连接错误 >_<";
            } catch (EXServiceException e) {
                e.printStackTrace();
                error = e.getErrorMsg();
            }
            // Failure and no-data both return null here; onPostExecute tells them apart by whether
            // error was set.
            return null;
        }

        @Override
        protected void onPostExecute(List<Popularize> result) {
            super.onPostExecute(result);
            // The spinner is stopped in every outcome, so a failed load does not leave it
            // spinning.
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
            if (error != null) {
                showToast(error);
            } else {
                if (CollectionUtils.isNotEmpty(result)) {
                    // curPage advances only on a non-empty page, so an empty page is retried by
                    // the next pull-up: with curPage 2 and page 3 empty, curPage stays 2 and the
                    // next pull-up asks for page 3 again.
                    curPage = mTarget;
                    popularizeAdapter.appendDataList(result);
                } else {
                    showToast("没有更多数据了 ...");
                }
                frontLoadView.setTip("暂无数据");
                // The empty-state view shows only when the adapter holds no rows at all, not
                // merely when this page was empty; on the error branch it is left as it was.
                frontLoadView.setVisibility(popularizeAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
            }
        }
    }
    /**
     * Fetches the balance and profile summary for the logged-in user and shows the balance in
     * textViewmoney.
     */
    class GetpersentTask extends AsyncTask<Void, Void, PercentContentResponse> {
        private String error;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This text stays visible if the response reports status 1, since that branch never
            // replaces it.
            textViewmoney.setText("加载中...");

        }
        @Override
        protected PercentContentResponse doInBackground(Void... params) {
            NetRequester netRequester = new NetRequester(getApplicationContext());
            try {
               return netRequester.percentCentent(AccountManager.getInstance(getApplicationContext()).getLoginUserKey());
            } catch (EXNetException e) {
                e.printStackTrace();
                error = "网络连接错误 >_<";
            } catch (EXServiceException e) {
                e.printStackTrace();
                error = e.getErrorMsg();
            }
            return null;
        }
        @Override
        protected void onPostExecute(PercentContentResponse result) {
            super.onPostExecute(result);
            if (error != null) {
                showToast(error);
                textViewmoney.setText("加载失败");
            } else {
                // A null result without an error is treated as a failed load.
                if (result == null) {
                    textViewmoney.setText("加载失败");
                }else{
                    // status 1: the login is no longer valid
                    if (result.getStatus() == 1) {
                        // Clears the stored login and sends the local logout action so that
                        // registered receivers can react to it.
                        AccountManager.getInstance(getApplicationContext()).clearLogin();
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.bravelix.ACTION.logout"));
                    } else {
                        // Copies points, name and phone from the response into the stored login
                        // user and saves it, so later reads from AccountManager see the fresh
                        // values.
                        User u = AccountManager.getInstance(getApplicationContext()).getLoginUser();
                        u.setJifen(result.getPoints());
                        u.setUsername(result.getName());
                        u.setPhone(result.getPhone());
                        AccountManager.getInstance(getApplicationContext()).saveUser(u);
                        textViewmoney.setText(result.getMoney() + "元");
                        userMoney = result.getMoney();
                    }

                }
            }
        }
    }
    /**
     * Stores the user under the same "user" key that onCreate reads back with getSerializable.
     */
    public static void lanuch(Activity activity,User user ) {
        Intent intent = new Intent(activity, MyPopularizeActivity.class);
        intent.putExtra("user",user);
        activity.startActivity(intent);
    }
}
