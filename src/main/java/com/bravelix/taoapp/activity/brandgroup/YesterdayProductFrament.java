/*
 * Shows a pull-to-refresh list of brands, fetched page by page from NetRequester.brandProduct with
 * the literal "yestoday" argument, and opens SingleBrandGroupActivity with the brand id when a row
 * is tapped. initView loads page 1 once. Pulling down clears the rows and restarts at page 1, and
 * pulling up asks for the page after curPage. Every load goes through brandproduct, and only the
 * task's onPostExecute moves curPage forward or appends rows.
 */
package com.bravelix.taoapp.activity.brandgroup;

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
import com.bravelix.base.utils.AsyncTask;
import com.bravelix.base.utils.CollectionUtils;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.adapter.BrandGoodsAdapter;
import com.bravelix.taoapp.fragment.BaseFragment;
import com.bravelix.taoapp.model.Brand;
import com.bravelix.taoapp.net.NetRequester;

import java.util.List;

public class YesterdayProductFrament extends BaseFragment {

    private View view;
    /**
     * Last page that came back with rows, where 0 means none yet. Requests always ask for curPage
     * + 1, so after pages 1 and 2 have loaded, a pull-up fetches page 3.
     */
    private int curPage = 0;
    private PullToRefreshListView refreshListView = null;
    private BrandGoodsAdapter brandGoodsAdapter = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated and wired only while no root view is stored, so the listeners and
        // the first load are set up a single time.
        if (getRootView() == null) {
            this.view = setRootView(inflater.inflate(R.layout.frament_all_band_product, container, false));
            initView();
        }
        return view;
    }

    private void initView() {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.refreshListView);
        brandGoodsAdapter = new BrandGoodsAdapter(getActivity());
        refreshListView.getRefreshableView().setAdapter(brandGoodsAdapter);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset before loading so that brandproduct asks for page 1 again, and the old
                // rows are dropped so the fresh page is not appended after them.
                curPage = 0;
                brandGoodsAdapter.setDataList(null);
                brandproduct();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                brandproduct();
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SingleBrandGroupActivity.launch(YesterdayProductFrament.this.getActivity(),
                        ((Brand) parent.getAdapter().getItem(position)).getId());
            }
        });
        curPage = 0;
        brandproduct();
    }

    private TodayNewProductTask newProductTask;

    private void brandproduct() {
        // The previous task is cancelled first, so newProductTask only ever refers to the latest
        // request.
        cancelLoadMoreTask();
        newProductTask = new TodayNewProductTask();
        newProductTask.execute(curPage + 1);
    }

    private void cancelLoadMoreTask() {
        if (newProductTask != null) {
            newProductTask.cancel(true);
        }
    }


    class TodayNewProductTask extends AsyncTask<Integer, Void, List<Brand>> {
        /**
         * Page number this task asked for. It is copied into curPage only when that page returns
         * rows.
         */
        private int mTarget = 0;
        private String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Loads started from initView don't come from a pull gesture, so the refresh header is
            // shown here to cover them as well.
            if (!refreshListView.isRefreshing()) {
                refreshListView.setRefreshing();
            }
        }

        @Override
        protected List<Brand> doInBackground(Integer... params) {
            mTarget = params[0];
            NetRequester netRequester = new NetRequester(getActivity());
            try {
                return netRequester.brandProduct(mTarget,"yestoday");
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
        protected void onPostExecute(List<Brand> result) {
            super.onPostExecute(result);
            if (refreshListView.isRefreshing()) {
                refreshListView.onRefreshComplete();
            }
            if (error != null) {
                showToast(error);
            } else {
                // An empty page leaves curPage unchanged, so the next pull-up requests the same
                // page again.
                if (CollectionUtils.isNotEmpty(result)) {
                    curPage = mTarget;
                    brandGoodsAdapter.appendDataList(result);
                } else {
                    showToast("没有更多数据了 ...");
                }
            }
        }

    }
}
