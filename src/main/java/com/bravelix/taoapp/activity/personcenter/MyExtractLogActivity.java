/*
 * Shows the logged-in user's withdrawal history in a pull-to-refresh list, one page per request.
 * initView attaches the adapter and wires both pull directions to loadgetExtract. loadgetExtract
 * cancels any running GetExtractLogTask and starts a new one for page curPage + 1. The task
 * fetches that page off the main thread with the login key, then on the UI thread ends the refresh
 * animation, shows an error toast or gives the rows to the adapter, and toggles the empty-state
 * view. curPage is the shared cursor, and it advances only when a requested page comes back
 * non-empty.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.base.utils.AsyncTask;
import com.bravelix.base.utils.CollectionUtils;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.adapter.MyExtractLogAdapter;
import com.bravelix.taoapp.model.Extract;
import com.bravelix.taoapp.model.User;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.view.FrontLoadView;

import java.util.List;

public class MyExtractLogActivity extends BaseActivity {

    private PullToRefreshListView listView = null;
    private MyExtractLogAdapter extractLogAdapter = null;
    private FrontLoadView frontLoadView = null;
    private GetExtractLogTask getExtractLogTask = null;
    /**
     * Last page loaded successfully; 0 means nothing is loaded yet, so the next request asks for
     * page 1.
     */
    private int curPage = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extract_log);
        setHeaderTitle("我的提现记录");
        initView();

    }

    private void initView() {
        frontLoadView = (FrontLoadView) findViewById(R.id.frontLoadView);
        listView = (PullToRefreshListView) findViewById(R.id.refreshListView);
        extractLogAdapter = new MyExtractLogAdapter(this);
        listView.getRefreshableView().setAdapter(extractLogAdapter);

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting the cursor and clearing the adapter makes the next request fetch page
                // 1 again: after pages 1 to 3 have loaded, a pull-down asks for page 1, not page
                // 4.
                curPage = 0;
                extractLogAdapter.setDataList(null);
                loadgetExtract();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for curPage + 1 without clearing; if that page comes back empty,
                // curPage stays where it was and the next pull-up asks for the same page again.
                loadgetExtract();

            }
        });
        listView.setRefreshing();
        // Asks for page 1, because curPage is still 0 here.
        loadgetExtract();

    }

    private void cancelLoadMoreTask() {
        if (getExtractLogTask != null) {
            getExtractLogTask.cancel(true);
        }
    }

    private void loadgetExtract() {
        // Cancelling the previous task first keeps overlapping pulls from committing their pages
        // to curPage out of order.
        cancelLoadMoreTask();
        getExtractLogTask = new GetExtractLogTask();
        getExtractLogTask.execute(curPage + 1);
    }

    class GetExtractLogTask extends AsyncTask<Integer, Void, List<Extract>> {

        private int mTarget = 0;
        private String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected List<Extract> doInBackground(Integer... params) {

            // Remembers the requested page so that onPostExecute can commit it to curPage, but
            // only after a successful fetch.
            mTarget = params[0];
            NetRequester netRequester = new NetRequester(MyExtractLogActivity.this);
            String key = AccountManager.getInstance(MyExtractLogActivity.this).getLoginUserKey();
            try {
                return netRequester.percentCententExtract(key, mTarget);
            } catch (EXNetException e) {
                e.printStackTrace();
                error = "网络连接错误 >_<";
            } catch (EXServiceException e) {
                e.printStackTrace();
                error = e.getErrorMsg();
            }
            // Reached only when one of the two exceptions set error, and onPostExecute checks
            // error before it looks at the result.
            return null;
        }

        @Override
        protected void onPostExecute(List<Extract> result) {
            super.onPostExecute(result);

            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }

            if (error != null) {
                showToast(error);
            } else {

                if (CollectionUtils.isNotEmpty(result)) {
                    // Commits the page. For example, with curPage 2, a request for page 3 that
                    // returns rows sets curPage to 3.
                    curPage = mTarget;
                    extractLogAdapter.setDataList(result);
                } else {
                    showToast("没有更多数据了 ...");
                }
                frontLoadView.setTip("暂无数据");
                // The empty view depends on the adapter's row count, not on this result, so an
                // empty later page leaves earlier rows showing with the empty view hidden.
                frontLoadView.setVisibility(extractLogAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
            }

        }
    }

    public static void lanuch(Activity activity, User user) {
        Intent intent = new Intent(activity, MyExtractLogActivity.class);
        // The User travels as an intent extra under the key "user".
        intent.putExtra("user", user);
        activity.startActivity(intent);
    }

}
