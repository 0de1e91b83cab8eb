/*
 * Shows auction items in a pull-to-refresh list and fetches them from the server one page at a
 * time. Pulling down runs LoadAuctionIndexTask, which follows an empty adapter with the first
 * batch. Pulling up runs LoadAuctionMoreTask for page curPage + 1. curPage is the state shared by
 * both paths: every index load resets it to 0, and a more-load advances it only when it returns
 * items.
 */
package com.bravelix.taoapp.activity.integralmall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AsyncTask;
import com.bravelix.base.utils.CollectionUtils;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.adapter.IntegralGoodsAuctionAdapter;
import com.bravelix.taoapp.fragment.BaseFragment;
import com.bravelix.taoapp.model.AuctionItem;
import com.bravelix.taoapp.net.NetRequester;

import java.util.List;

/**
 * Description:拍卖
 */
public class AuctionListFrament extends BaseFragment {
    private PullToRefreshListView refreshListView = null;

    private IntegralGoodsAuctionAdapter integralAdapter = null;

    /**
     * Last page whose items were appended, with 0 standing for the index batch. Example: after the
     * index load it is 0, so a pull-up asks for page 1. A non-empty reply sets it to 1, so the
     * next pull-up asks for page 2.
     */
    private int curPage = 0;

    /**
     * Only the more-load task is kept, so a new pull-up can ask a running one to cancel. The index
     * task is not tracked.
     */
    private LoadAuctionMoreTask loadGoodsTask;

    private View view;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_integral_listview,
                container, false);
        refreshListView = (PullToRefreshListView) view
                .findViewById(R.id.refreshListView);
        integralAdapter = new IntegralGoodsAuctionAdapter(getActivity());
        refreshListView.getRefreshableView().setAdapter(integralAdapter);
        // BOTH enables pull-down and pull-up. Pull-down reloads from the start and pull-up fetches
        // the next page, through the two listener methods below.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        loadIndexItems();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        loadMoreItems();
                    }

                });
        // setRefreshing only shows the header (this PullToRefresh fires no listener for it), so
        // the first load is started here.
        refreshListView.setRefreshing();
        loadIndexItems();
        return view;
    }

    protected void loadIndexItems() {
        // These are reset before the request so the new batch lands in an empty adapter and later
        // pull-ups restart at page 1.
        curPage = 0;
        integralAdapter.setDataList(null);
        new LoadAuctionIndexTask().execute();
    }

    protected void loadMoreItems() {
        // Any earlier more-load is asked to cancel before a new one is started for curPage + 1.
        cancelLoadMoreTask();
        loadGoodsTask = new LoadAuctionMoreTask();
        loadGoodsTask.execute(curPage + 1);
    }

    private void cancelLoadMoreTask() {
        if (loadGoodsTask != null) {
            loadGoodsTask.cancel(true);
        }
    }

    class LoadAuctionIndexTask extends
            AsyncTask<Void, Void, List<AuctionItem>> {
        private String error;

        public LoadAuctionIndexTask() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A pull gesture has already put the list into the refreshing state, so the header
            // only needs to be shown here when the load was started in code.
            if (!refreshListView.isRefreshing()) {
                refreshListView.setRefreshing();
            }
        }

        @Override
        protected List<AuctionItem> doInBackground(Void... params) {
            // Runs off the main thread. On either exception it records the error text and returns
            // null, so onPostExecute checks error first.
            try {
                return new NetRequester(getActivity()).getIntegralAuction();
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
        protected void onPostExecute(List<AuctionItem> result) {
            super.onPostExecute(result);
            // The header is closed in every outcome, including errors and empty results.
            if (refreshListView.isRefreshing()) {
                refreshListView.onRefreshComplete();
            }
            if (error != null) {
                showToast(error);
            } else if (CollectionUtils.isNotEmpty(result)) {
                // This appends rather than replaces, because loadIndexItems has already emptied
                // the adapter.
                integralAdapter.appendDataList(result);
            } else {
                // Also reached when the server returns null or an empty list without throwing.
                showToast("没有更多数据了 ...");
            }
        }
    }

    class LoadAuctionMoreTask extends
            AsyncTask<Integer, Void, List<AuctionItem>> {
        private String error;
        private int mTarget = 0;

        public LoadAuctionMoreTask() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!refreshListView.isRefreshing()) {
                refreshListView.setRefreshing();
            }
        }

        @Override
        protected List<AuctionItem> doInBackground(Integer... params) {
            // The requested page is kept so onPostExecute can commit it to curPage only on
            // success.
            mTarget = params[0];
            try {
                return new NetRequester(getActivity()).getIntegralAuctionMore(mTarget);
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
        protected void onPostExecute(List<AuctionItem> result) {
            super.onPostExecute(result);
            if (refreshListView.isRefreshing()) {
                refreshListView.onRefreshComplete();
            }
            if (error != null) {
                showToast(error);
            } else if (CollectionUtils.isNotEmpty(result)) {
                // curPage moves only on a non-empty reply. After an error or an empty page it
                // stays put, so the next pull-up asks for the same page again.
                curPage = mTarget;
                integralAdapter.appendDataList(result);
            } else {
                showToast("没有更多数据了 ...");
            }
        }
    }

}
