/*
 * Shows the logged-in user's integral records in a pull-to-refresh list that can be pulled from
 * both ends. The first display and every pull-down run IndexRecordTask, which requests the opening
 * records with the login key alone. Every pull-up runs AllRecordTask, which requests page curPage
 * + 1. curPage is the state the two paths share: loadIndexRecord resets it to 0, and only a
 * non-empty AllRecordTask result moves it forward. Both tasks turn network or service failures
 * into a toast, and otherwise append their results to the same adapter.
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

public class AllRecordFrament extends BaseFragment {

    /**
     * Last page number appended by AllRecordTask. 0 means the list holds only the index load or
     * nothing, so the next pull-up asks for page 1.
     */
    private int curPage = 0;
    private View view;
    private PullToRefreshListView refreshListView = null;
    private MyIntegralRecordAdapater myIntegralRecordAdapater = null;
    private IndexRecordTask indexRecordTask;
    private AllRecordTask allRecordTask;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The root view is inflated and wired only once. When the fragment's view is recreated,
        // the stored view is returned as it is, so the adapter keeps its rows and no new load
        // starts.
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
        // BOTH turns on the pull-down header, which reloads from the start, and the pull-up
        // footer, which loads the next page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadIndexRecord();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                allRecordData();
            }
        });

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // setRefreshing only shows the header (this PullToRefresh fires no listener for it), so
        // the first load is started here.
        refreshListView.setRefreshing();
        loadIndexRecord();
    }

    /**
     * Starts over by resetting curPage and emptying the adapter before the request, so the fetched
     * records replace what was shown instead of following it. IndexRecordTask never changes
     * curPage, so after this load the next pull-up requests page 1.
     */
    private void loadIndexRecord() {
        indexRecordTask = new IndexRecordTask();
        curPage = 0;
        myIntegralRecordAdapater.setDataList(null);
        indexRecordTask.execute();
    }

    private void allRecordData() {
        // Only allRecordTask is tracked and cancelled here; a running IndexRecordTask is left
        // alone.
        cancelLoadMoreTask();
        allRecordTask = new AllRecordTask();
        // Example: with curPage 2 this asks for page 3. curPage becomes 3 only if that page comes
        // back non-empty.
        allRecordTask.execute(curPage + 1);
    }

    private void cancelLoadMoreTask() {
        if (allRecordTask != null) {
            allRecordTask.cancel(true);
        }
    }


    class AllRecordTask extends AsyncTask<Integer, Void, List<Integral>> {

        /**
         * Set only when the request throws. A non-null value makes onPostExecute show a toast and
         * leave both the list and curPage untouched.
         */
        private String error;
        /**
         * The page number this task asked for, kept so that onPostExecute can commit it to curPage
         * on success.
         */
        private int mTarget = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A pull-up gesture already shows the indicator; this shows it when the task is
            // started any other way.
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

            // The indicator is hidden in every outcome, before the result is checked.
            if (refreshListView.isRefreshing()) {
                refreshListView.onRefreshComplete();
            }

            if (error != null) {
                showToast(error);
            } else {
                // An empty page counts as the end of the list: a toast is shown and curPage is not
                // advanced, so the next pull-up asks for the same page again.
                if (CollectionUtils.isNotEmpty(result)) {
                    curPage = mTarget;
                    myIntegralRecordAdapater.appendDataList(result);
                } else {
                    showToast("没有更多数据了 ...");
                }
            }
        }
    }

    /**
     * Loads the opening records without a page number, for the first display and for each
     * pull-down.
     */
    class IndexRecordTask extends AsyncTask<Void, Void, List<Integral>> {

        private String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!refreshListView.isRefreshing()) {
                refreshListView.setRefreshing();
            }
        }


        @Override
        protected List<Integral> doInBackground(Void... voids) {
            NetRequester netRequester = new NetRequester(getActivity());
            String key = AccountManager.getInstance(getActivity()).getLoginUserKey();
            try {
                return netRequester.percentCententIntegralRecord(key);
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
                if (CollectionUtils.isNotEmpty(result)) {
                    // Appends to the adapter that loadIndexRecord has just cleared; curPage is not
                    // changed here.
                    myIntegralRecordAdapater.appendDataList(result);
                } else {
                    showToast("没有更多数据了 ...");
                }
            }
        }
    }
}
