/*
 * Lists the logged-in user's integral records page by page in a pull-to-refresh list, using one
 * task type for both pull directions. The first display and every pull-down reset curPage to 0 and
 * request page 1; a pull-down also empties the adapter first. A pull-up requests page curPage + 1.
 * IncomeRecordTask fetches that page with the login key, appends a non-empty result and moves
 * curPage to the fetched page, while a failure only raises a toast. incomeRecordData is the only
 * place that creates a task, and it cancels the previous one first, so incomeRecordTask always
 * holds the latest request.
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

public class IncomeRecordFrament extends BaseFragment {

    /**
     * Highest page appended so far; 0 means the list has just been cleared or never loaded.
     */
    private int curPage = 0;
    private View view;
    private PullToRefreshListView refreshListView = null;
    private MyIntegralRecordAdapater myIntegralRecordAdapater = null;
    private IncomeRecordTask incomeRecordTask;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflation, wiring and the first load happen only while no root view exists, so a
        // recreated view reuses the stored one without loading again.
        if (getRootView() == null) {
            view = setRootView(inflater.inflate(R.layout.frament_all_band_product, container, false));
            initView();
        }
        return view;
    }

    private void initView() {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.refreshListView);
        myIntegralRecordAdapater = new MyIntegralRecordAdapater(getActivity());
        refreshListView.getRefreshableView().setAdapter(myIntegralRecordAdapater);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The reset must come before the request, so that it asks for page 1 and the old
                // rows are gone first. Without it, the reload would append after the existing
                // list.
                curPage = 0;
                myIntegralRecordAdapater.setDataList(null);
                incomeRecordData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                incomeRecordData();
            }
        });

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // The first load takes the same path as a pull-down, asking for page 1 into the adapter
        // that was just created.
        curPage = 0;
        incomeRecordData();
    }


    private void incomeRecordData() {
        cancelLoadMoreTask();
        incomeRecordTask = new IncomeRecordTask();
        // Example: after pages 1 and 2 have loaded, curPage is 2 and this asks for page 3.
        incomeRecordTask.execute(curPage + 1);
    }

    private void cancelLoadMoreTask() {
        if (incomeRecordTask != null) {
            incomeRecordTask.cancel(true);
        }
    }


    class IncomeRecordTask extends AsyncTask<Integer, Void, List<Integral>> {

        private String error;
        /**
         * The requested page, committed to curPage only when the page comes back non-empty.
         */
        private int mTarget = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the refresh indicator for loads that no gesture started, such as the first one
            // from initView.
            if (!refreshListView.isRefreshing()) {
                refreshListView.setRefreshing();
            }
        }

        @Override
        protected List<Integral> doInBackground(Integer... integers) {
            mTarget = integers[0];
            NetRequester netRequester = new NetRequester(getActivity());
            String key = AccountManager.getInstance(getActivity()).getLoginUserKey();
            try {
                return netRequester.percentCententMoreIntegralRecord(key, mTarget);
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
        protected void onPostExecute(List<Integral> result) {
            super.onPostExecute(result);

            if (refreshListView.isRefreshing()) {
                refreshListView.onRefreshComplete();
            }

            if (error != null) {
                showToast(error);
            } else {
                // An error leaves curPage and the list as they were. An empty page gives a toast
                // and also keeps curPage, so the next pull-up asks for the same page again.
                if (CollectionUtils.isNotEmpty(result)) {
                    curPage = mTarget;
                    myIntegralRecordAdapater.appendDataList(result);
                } else {
                    showToast("没有更多数据了 ...");
                }
            }
        }
    }
}
