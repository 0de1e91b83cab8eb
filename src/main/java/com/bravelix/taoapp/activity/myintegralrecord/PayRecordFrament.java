/*
 * Shows the logged-in user's points records as a paged list, using pull-to-refresh at both ends.
 * curPage holds the last page that loaded successfully, and each request asks for curPage + 1.
 * Pulling down resets curPage to 0 and empties the adapter, so the next response becomes page 1.
 * Pulling up appends the next page. Before a new PayRecordTask starts, the previous one is
 * cancelled. curPage advances only when a response is non-empty.
 */
package com.bravelix.taoapp.activity.myintegralrecord;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.base.utils.AsyncTask;
import com.bravelix.base.utils.CollectionUtils;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.adapter.MyIntegralRecordAdapater;
import com.bravelix.taoapp.fragment.BaseFragment;
import com.bravelix.taoapp.model.Integral;
import com.bravelix.taoapp.net.NetRequester;

import java.util.List;

public class PayRecordFrament extends BaseFragment {
    private View view;
    private PayRecordTask payRecordTask;
    private int curPage = 0;
    private PullToRefreshListView refreshListView = null;
    private MyIntegralRecordAdapater myIntegralRecordAdapater = null;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The root view is inflated and wired only the first time; later calls return the view
        // kept in the field, so the list and its loaded pages survive view recreation.
        if (getRootView() == null) {
            view = setRootView(inflater.inflate(R.layout.frament_all_band_product, container, false));
            initView();
        }

        return view;
    }


    private void initView() {
        refreshListView = (PullToRefreshListView) view
                .findViewById(R.id.refreshListView);
        myIntegralRecordAdapater = new MyIntegralRecordAdapater(getActivity());
        refreshListView.getRefreshableView().setAdapter(myIntegralRecordAdapater);
        // BOTH enables both gestures: pulling down reloads from the first page, and pulling up
        // loads the next one.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Resetting the page and clearing the list before the fetch means the
                        // response is appended to an empty adapter as page 1.
                        curPage = 0;
                        myIntegralRecordAdapater.setDataList(null);
                        payRecordData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Requests the next page and leaves the existing rows in place.
                        payRecordData();
                    }
                });

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
        // Starts the first load as soon as the view is built, so the fragment shows page 1 without
        // any gesture.
        curPage = 0;
        payRecordData();


    }
    private void payRecordData() {
        cancelLoadMoreTask();
        payRecordTask = new PayRecordTask();
        // For example, with curPage 0 this requests page 1; if that succeeds, curPage becomes 1
        // and the next pull-up asks for 2. A failed or empty response leaves curPage alone, so a
        // retry asks for the same page again.
        payRecordTask.execute((curPage+1));
    }
    private void cancelLoadMoreTask() {
        if (payRecordTask != null) {
            payRecordTask.cancel(true);
        }
    }
    class PayRecordTask extends AsyncTask<Integer, Void, List<Integral>> {

        private String error;
        /**
         * Remembers which page was requested, so that onPostExecute can store it as curPage on
         * success.
         */
        private int mTarget = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Loads that did not come from a gesture, such as the first one, turn on the refresh
            // indicator here; a gesture has already turned it on.
            if (!refreshListView.isRefreshing()) {
                refreshListView.setRefreshing();
            }
        }

        @Override
        protected List<Integral>  doInBackground(Integer... mys) {
            mTarget = mys[0];
            NetRequester requester = new NetRequester(getActivity());
            String key = AccountManager.getInstance(getActivity()).getLoginUserKey();
            try {
                return requester.percentCententMoreIntegralRecord(key, mTarget);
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
        protected void onPostExecute(List<Integral> integralList) {
            super.onPostExecute(integralList);
            // Stops the indicator whatever the outcome, before the result is examined.
            if (refreshListView.isRefreshing()) {
                refreshListView.onRefreshComplete();
            }

            // An error shows its message. A non-empty page is appended and commits mTarget. An
            // empty or null list only shows a toast, and the rows already loaded stay in place.
            if (error != null) {
                showToast(error);
            } else if (CollectionUtils
                    .isNotEmpty(integralList)) {
                curPage = mTarget;
                myIntegralRecordAdapater.appendDataList(integralList);
            } else {
                showToast("没有更多数据了 ...");
            }
        }
    }
}
