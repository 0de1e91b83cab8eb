/*
 * Shows the signed-in user's lottery records in a pull-to-refresh list, loaded one page at a time
 * with the logged-in user's key. Pulling down clears the adapter and reloads page 1. Pulling up
 * requests the page after curPage, and curPage moves forward only when a page returns rows. Each
 * new load cancels the tracked task before replacing it, so one task is referenced at a time. Rows
 * are display-only.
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
import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.adapter.MyLuckLogAdapter;
import com.bravelix.taoapp.model.Order;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.view.FrontLoadView;

import java.util.List;

public class MyLuckOrderActivity extends BaseActivity {

    private PullToRefreshListView listView;

    private MyLuckLogAdapter luckLogAdapter;

    private GetIntegralOrderTask getIntegralOrderTask;

    private FrontLoadView frontLoadView = null;

    /**
     * Last page loaded with rows, 0 before any. Each request asks for curPage + 1.
     */
    private int curPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_order);
        setHeaderTitle("我的抽奖记录");
        initView();
    }

    private void initView() {
        frontLoadView = (FrontLoadView) findViewById(R.id.frontLoadView);
        listView = (PullToRefreshListView) findViewById(R.id.refreshListView);
        luckLogAdapter = new MyLuckLogAdapter(this);
        // The click listener is set but has an empty body, so tapping a row does nothing.
        luckLogAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<Order>() {

            @Override
            public void onItemClick(Order t) {
            }
        });
        listView.getRefreshableView().setAdapter(luckLogAdapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 0 and clearing rows makes the next request fetch page 1 into
                // an empty list.
                curPage = 0;
                luckLogAdapter.setDataList(null);
                loadgetIntegralOrder();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadgetIntegralOrder();
            }
        });
        // setRefreshing only shows the header (no listener fires for it), so the first load is
        // started here.
        listView.setRefreshing();
        loadgetIntegralOrder();
    }

    private void cancelLoadMoreTask() {
        if (getIntegralOrderTask != null) {
            getIntegralOrderTask.cancel(true);
        }
    }

    private void loadgetIntegralOrder() {
        // The previous task is cancelled before the field points at the new one.
        cancelLoadMoreTask();
        getIntegralOrderTask = new GetIntegralOrderTask();
        getIntegralOrderTask.execute(curPage + 1);
    }

    class GetIntegralOrderTask extends AsyncTask<Integer, Void, List<Order>> {
        private String error;
        /**
         * Requested page, kept so that curPage is set to it only after a page with rows arrives.
         */
        private int mTarget = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<Order> doInBackground(Integer... params) {
            mTarget = params[0];
            NetRequester netRequester = new NetRequester(MyLuckOrderActivity.this);
            String key = AccountManager.getInstance(MyLuckOrderActivity.this).getLoginUserKey();
            try {
                // Fetches the lottery records for the requested page. On an exception the method
                // returns null, and error holds a fixed network message or the service's message.
                return netRequester.percentCententLuckOrder(key, mTarget);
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
        protected void onPostExecute(List<Order> result) {
            super.onPostExecute(result);

            // The indicator is completed only while it is showing, on success and on failure
            // alike.
            if(listView.isRefreshing()){
                listView.onRefreshComplete();
            }

            if (error != null) {
                showToast(error);
            } else {
                // An empty page leaves curPage unchanged. For example, with curPage 3 and page 4
                // empty, the next pull-up asks for page 4 again.
                if (CollectionUtils.isNotEmpty(result)) {
                    curPage = mTarget;
                    luckLogAdapter.appendDataList(result);
                } else {
                    showToast("没有更多数据了 ...");
                }
                frontLoadView.setTip("暂无数据");
                // The empty-state view shows only when no rows are held after a load without
                // error.
                frontLoadView.setVisibility(luckLogAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Opens this screen from the given activity with no extras.
     */
    public static void lanuch(Activity activity) {
        Intent intent = new Intent(activity, MyLuckOrderActivity.class);
        activity.startActivity(intent);
    }

}
