/*
 * Shows goods that can be exchanged for V coins in a pull-to-refresh list, loading 20 per page.
 * Both gestures go through loadMoreGoods, which cancels any running LoadGoodsTask and starts a new
 * one for page curPage + 1. Pulling down first resets curPage to 0 and empties the adapter, so the
 * reload starts again at page 1. curPage advances only when a page comes back with items.
 */
package com.bravelix.taoapp.activity.integralmall;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.CollectionUtils;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.adapter.IntegralGoodsExchangeAdapter;
import com.bravelix.taoapp.fragment.BaseFragment;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.net.NetRequester;

import java.util.List;

/**
 * Description:V币兑换
 */
public class ExchangeIntegralListFragment extends BaseFragment {

    private PullToRefreshListView refreshListView = null;

    private IntegralGoodsExchangeAdapter integralAdapter = null;

    /**
     * Last page appended. 0 means nothing has loaded yet, so the first request is for page 1.
     */
    private int curPage = 0;

    /**
     * Kept so the next load can cancel it. With android.os.AsyncTask, a task cancelled before it
     * finishes gets onCancelled instead of onPostExecute, so it neither appends its page nor
     * closes the header.
     */
    private LoadGoodsTask loadGoodsTask;

    private View view;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_integral_listview,
                container, false);
        refreshListView = (PullToRefreshListView) view
                .findViewById(R.id.refreshListView);
        integralAdapter = new IntegralGoodsExchangeAdapter(getActivity());
        refreshListView.getRefreshableView().setAdapter(integralAdapter);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Both are reset before loading so the cleared adapter is refilled from
                        // page 1.
                        curPage = 0;
                        integralAdapter.setDataList(null);
                        loadMoreGoods();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        loadMoreGoods();
                    }

                });
        // setRefreshing only shows the header (this PullToRefresh fires no listener for it), so
        // the first load is started here.
        refreshListView.setRefreshing();
        curPage = 0;
        loadMoreGoods();
        return view;
    }

    protected void loadMoreGoods() {
        cancelLoadMoreTask();
        loadGoodsTask = new LoadGoodsTask();
        loadGoodsTask.execute(curPage + 1);
    }

    private void cancelLoadMoreTask() {
        if (loadGoodsTask != null) {
            loadGoodsTask.cancel(true);
        }
    }

    class GetExchangeIntegralTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    class LoadGoodsTask extends AsyncTask<Integer, Void, List<Goods>> {
        private String error;
        private int mTarget = 0;

        public LoadGoodsTask() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The header is shown only if no gesture or earlier call has already done so.
            if (!refreshListView.isRefreshing()) {
                refreshListView.setRefreshing();
            }
        }

        @Override
        protected List<Goods> doInBackground(Integer... params) {
            mTarget = params[0];
            try {
                // Requests 20 items for page mTarget. Either exception leaves an error message and
                // a null result.
                return new NetRequester(getActivity()).integralExchange(20,
                        mTarget);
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
        protected void onPostExecute(List<Goods> result) {
            super.onPostExecute(result);
            // The header closes in every outcome, so the list can be pulled again.
            if (refreshListView.isRefreshing()) {
                refreshListView.onRefreshComplete();
            }
            if (error != null) {
                showToast(error);
            } else if (CollectionUtils.isNotEmpty(result)) {
                // Example: with curPage at 2, page 3 is requested. A non-empty reply sets curPage
                // to 3, while an empty or failed one leaves it at 2, so the next pull-up retries
                // page 3.
                curPage = mTarget;
                integralAdapter.appendDataList(result);
            } else {
                showToast("没有更多数据了 ...");
            }
        }
    }

}
