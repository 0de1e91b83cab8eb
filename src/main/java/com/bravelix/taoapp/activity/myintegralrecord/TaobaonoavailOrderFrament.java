/*
 * Lists the logged-in user's orders one page at a time with pull-to-refresh at both ends, always
 * passing the fixed flag "W" to the order request. curPage holds the last page that loaded
 * successfully; every request asks for curPage + 1, and pulling down resets it to 0 and clears the
 * adapter. Once a request has finished without an error, an empty-data tip is shown whenever the
 * adapter holds no rows. The view is inflated again on each onCreateView call, so each new view
 * starts again from page 1.
 */
package com.bravelix.taoapp.activity.myintegralrecord;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.base.utils.AsyncTask;
import com.bravelix.base.utils.CollectionUtils;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.adapter.MyTaobaoOrderAdapter;
import com.bravelix.taoapp.fragment.BaseFragment;
import com.bravelix.taoapp.model.Order;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.view.FrontLoadView;

import java.util.List;

public class TaobaonoavailOrderFrament extends BaseFragment {
    private View view;
    private GetJingbaoOrderTask getJingbaoOrderTask;
    private int curPage = 0;
    private PullToRefreshListView refreshListView = null;
    private MyTaobaoOrderAdapter myTaobaoOrderAdapter = null;
    private FrontLoadView frontLoadView=null;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Nothing is cached here, so every call builds a new list and adapter and starts a fresh
        // load.
        view = setRootView(inflater.inflate(R.layout.frament_all_band_product, container, false));
        initView();
        return view;
    }

    private void initView() {
        refreshListView = (PullToRefreshListView) view
                .findViewById(R.id.refreshListView);
        frontLoadView = (FrontLoadView) findViewById(R.id.frontLoadView);
        myTaobaoOrderAdapter = new MyTaobaoOrderAdapter(getActivity());
        refreshListView.getRefreshableView().setAdapter(myTaobaoOrderAdapter);
        // BOTH lets a pull-down reload from the first page and a pull-up fetch the next page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The page counter is reset and the rows are dropped before fetching, so
                        // the reply lands in an empty adapter as page 1.
                        curPage = 0;
                        myTaobaoOrderAdapter.setDataList(null);
                        incomeRecordData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        incomeRecordData();
                    }
                });

        curPage = 0;
        // Loads the first page right away, without waiting for a gesture.
        incomeRecordData();


    }
    private void incomeRecordData() {

        cancelLoadMoreTask();
        getJingbaoOrderTask = new GetJingbaoOrderTask();
        // For example, curPage 2 requests page 3; curPage becomes 3 only if that page comes back
        // non-empty, so a failure means the next pull-up tries page 3 again.
        getJingbaoOrderTask.execute((curPage+1));
    }
    private void cancelLoadMoreTask() {
        if (getJingbaoOrderTask != null) {
            getJingbaoOrderTask.cancel(true);
        }
    }
    class GetJingbaoOrderTask extends AsyncTask<Integer, Void, List<Order>> {

        private String error;
        /**
         * The page number sent with this request; it is copied into curPage only when the request
         * succeeds.
         */
        private int mTarget = 0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Turns the indicator on for loads that start without a gesture, such as the first
            // one.
            if (!refreshListView.isRefreshing()) {
                refreshListView.setRefreshing();
            }
        }

        @Override
        protected List<Order> doInBackground(Integer... curPage) {
            mTarget = curPage[0];
            NetRequester requester = new NetRequester(getActivity());
            String key = AccountManager.getInstance(getActivity()).getLoginUserKey();
            try {
                // The key identifies the logged-in account, mTarget is the requested page, and "W"
                // is passed unchanged on every request from this fragment.
                return requester.percentCententTaobaoOrder(key, mTarget,"W");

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
        protected void onPostExecute(List<Order> orders) {
            super.onPostExecute(orders);
            if (refreshListView.isRefreshing()) {
                // The indicator is stopped before the result is checked, so it also ends when the
                // request fails.
                refreshListView.onRefreshComplete();
            }

            if (error != null) {
                showToast(error);
            } else  {
                // An empty page neither advances curPage nor shows a toast; any message for it
                // comes from the tip below.
                if (CollectionUtils.isNotEmpty(orders)) {
                    curPage = mTarget;
                    myTaobaoOrderAdapter.appendDataList(orders);
                }
                frontLoadView.setTip("暂无数据");//设置无数据提示信息
                // Visibility depends on the adapter's total row count, not on this reply. After a
                // pull-down with an empty first page, the count is 0 and the tip shows. An empty
                // later page keeps the earlier rows visible.
                frontLoadView.setVisibility(myTaobaoOrderAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
            }
        }
    }
}
