/*
 * Shows the luck-draw goods as a paged list that can be pulled down to reload and pulled up to
 * load more. curPage holds the last page that loaded successfully, and each load asks for curPage
 * + 1. A pull down first resets curPage to 0 and clears the adapter, so the reload starts again
 * from page 1. Every load goes through loadMoreGoods, which cancels the previous LoadGoodsTask
 * before starting a new one. Only the latest request can therefore append rows or move curPage.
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
import com.bravelix.taoapp.adapter.IntegralGoodsLuckAdapter;
import com.bravelix.taoapp.fragment.BaseFragment;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.net.NetRequester;

import java.util.List;

public class LuckDrawListFrament extends BaseFragment {

    private PullToRefreshListView refreshListView = null;
    private IntegralGoodsLuckAdapter integralAdapter = null;
    private LoadGoodsTask loadGoodsTask;
    private View view;
    /**
     * Zero means no page loaded yet. After pages 1 and 2 have loaded it is 2, and the next pull up
     * requests page 3.
     */
    private int curPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_luck_listview, container, false);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.refreshListView);
        integralAdapter = new IntegralGoodsLuckAdapter(getActivity());

        refreshListView.getRefreshableView().setAdapter(integralAdapter);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                curPage = 0;
                // The list is cleared before the request, so the fresh page 1 is appended to an
                // empty adapter.
                integralAdapter.setDataList(null);
                loadMoreGoods();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreGoods();
            }
        });


        // setRefreshing only shows the header (this PullToRefresh fires no listener for it), so
        // the first load is started here.
        refreshListView.setRefreshing();
        loadMoreGoods();
        return view;
    }

    protected void loadMoreGoods() {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute. A slower earlier
        // request therefore neither appends its rows nor changes curPage.
        cancelLoadMoreTask();
        loadGoodsTask = new LoadGoodsTask();
        loadGoodsTask.execute(curPage + 1);
    }

    class LoadGoodsTask extends AsyncTask<Integer, Void, List<Goods>> {
        private int mTarget = 0;
        private String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the refresh header for loads that did not start from a pull gesture.
            if (!refreshListView.isRefreshing()) {
                refreshListView.setRefreshing();
            }
        }

        @Override
        protected List<Goods> doInBackground(Integer... params) {
            // The requested page is kept so that curPage only moves forward once that page has
            // actually arrived.
            mTarget = params[0];
            try {

                return new NetRequester(getActivity()).integralLuck(mTarget);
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
            // The refresh indicator is cleared on every outcome: error, data or empty.
            if (refreshListView.isRefreshing()) {
                refreshListView.onRefreshComplete();
            }
            // An empty or null result with no error leaves curPage unchanged. With curPage at 3
            // and an empty page 4, the next pull up asks for page 4 again.
            if (error != null) {
                showToast(error);
            } else if (CollectionUtils.isNotEmpty(result)) {
                curPage = mTarget;
                integralAdapter.appendDataList(result);
            } else {
                showToast("没有更多数据了 ...");
            }
        }
    }

    private void cancelLoadMoreTask() {
        // The old task is cancelled with interruption allowed. Cancelling a task that has already
        // finished has no effect.
        if (loadGoodsTask != null) {
            loadGoodsTask.cancel(true);
        }
    }
}
