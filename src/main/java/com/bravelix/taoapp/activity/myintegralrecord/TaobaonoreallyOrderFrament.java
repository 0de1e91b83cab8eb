/*
 * Lists the logged-in user's orders page by page with pull-to-refresh in both directions; every
 * request carries the fixed flag "N". Each request asks for curPage + 1, and curPage moves forward
 * only when a page comes back with rows. Pulling down empties the adapter and starts again from
 * page 1. After a request that raised no error, an empty-data tip appears only while the adapter
 * has no rows. Every onCreateView builds a new view and starts a new load.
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

public class TaobaonoreallyOrderFrament extends BaseFragment {
    private View view;
    private GetJingbaoOrderTask getJingbaoOrderTask;
    private int curPage = 0;
    private PullToRefreshListView refreshListView = null;
    private MyTaobaoOrderAdapter myTaobaoOrderAdapter = null;
    private FrontLoadView frontLoadView=null;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No view is reused between calls, so a recreated view begins with an empty adapter and
        // loads page 1 again.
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
        // BOTH turns on both gestures: pull down to reload from the start, pull up to fetch the
        // following page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Clearing the counter and the rows first means the reply fills an empty
                        // list as page 1.
                        curPage = 0;
                        myTaobaoOrderAdapter.setDataList(null);
                        incomeRecordData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Fetches the next page, and the rows already shown stay in place.
                        incomeRecordData();
                    }
                });

        curPage = 0;
        // The first page is requested immediately after the list is wired.
        incomeRecordData();


    }
    private void incomeRecordData() {

        cancelLoadMoreTask();
        getJingbaoOrderTask = new GetJingbaoOrderTask();
        // For example, curPage 0 sends page 1. After a non-empty reply, curPage is 1 and the next
        // pull-up sends 2. After an error the counter stays put, so the same page is asked for
        // again.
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
         * Stores the requested page number so that a successful reply can commit it to curPage.
         */
        private int mTarget = 0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A gesture has already started the indicator; this starts it for other loads, such as
            // the first one.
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
                // The account key, the requested page, and "N" go to the order request; "N" is the
                // same on every call.
                return requester.percentCententTaobaoOrder(key, mTarget,"N");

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
                // The indicator ends before the outcome is checked, whether or not the request
                // failed.
                refreshListView.onRefreshComplete();
            }

            if (error != null) {
                showToast(error);
            } else  {
                // With no rows returned, curPage stays the same and no toast appears; only the tip
                // below reflects the empty result.
                if (CollectionUtils.isNotEmpty(orders)) {
                    curPage = mTarget;
                    myTaobaoOrderAdapter.appendDataList(orders);
                }
                frontLoadView.setTip("暂无数据");//设置无数据提示信息
                // The tip follows the adapter's total count, not the size of this page, so it
                // appears only when nothing at all is loaded, for example after a pull-down whose
                // first page comes back empty.
                frontLoadView.setVisibility(myTaobaoOrderAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
            }
        }
    }
}
