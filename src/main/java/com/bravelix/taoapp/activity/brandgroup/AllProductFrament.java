/*
 * Shows a paged list of brands from the "all" category in a pull-to-refresh list, and opens a
 * brand's detail screen when a row is tapped. Each request runs in a TodayNewProductTask that asks
 * NetRequester for page curPage + 1. A non-empty page is appended and becomes curPage, so each
 * pull-up moves forward one page. Pull-down resets curPage to 0 and clears the adapter before
 * asking for page 1 again. Starting any request first cancels the one held in newProductTask.
 */
package com.bravelix.taoapp.activity.brandgroup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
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

public class AllProductFrament extends BaseFragment {
    /**
     * Last page that loaded with data, or 0 when none has. Example: after pages 1 and 2 load it is
     * 2, so a pull-up asks for page 3. If page 3 fails or comes back empty, it stays 2 and the
     * next pull-up asks for page 3 again.
     */
    private int curPage = 0;
    private PullToRefreshListView refreshListView = null;
    private BrandGoodsAdapter brandGoodsAdapter = null;
    private TodayNewProductTask newProductTask;

    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated and wired only once; later calls return the view kept in the
        // field.
        if (getRootView() == null) {
            view = setRootView(inflater.inflate(R.layout.frament_all_band_product, container, false));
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
                // Looks the item up through the ListView's own adapter rather than
                // brandGoodsAdapter. Position is then read against whatever adapter the list
                // holds, which wraps the given one when the list has header rows.
                SingleBrandGroupActivity.launch(getActivity(), ((Brand) ((Adapter) parent.getAdapter()).getItem(position)).getId());
            }
        });
        // Shows the header only (this PullToRefresh fires no listener for it), so page 1 is
        // requested here.
        refreshListView.setRefreshing();
        brandproduct();
    }


    private void brandproduct() {
        cancelLoadMoreTask();
        newProductTask = new TodayNewProductTask();
        newProductTask.execute(curPage + 1);
    }

    private void cancelLoadMoreTask() {
        if (newProductTask != null) {
            // Requests cancellation of the previous request, so only the newest one is tracked in
            // newProductTask.
            newProductTask.cancel(true);
        }
    }

    class TodayNewProductTask extends AsyncTask<Integer, Void, List<Brand>> {

        private String error;
        /**
         * Page this task asked for; it is copied into curPage only when that page comes back
         * non-empty.
         */
        private int mTarget = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<Brand> doInBackground(Integer... params) {
            mTarget = params[0];
            NetRequester netRequester = new NetRequester(getActivity());
            List<Brand> brands = null;
            try {
                brands = netRequester.brandProduct(mTarget, "all");
            } catch (EXNetException e) {
                e.printStackTrace();
                error = "网络连接错误 >_<";
            } catch (EXServiceException e) {
                e.printStackTrace();
                error = e.getErrorMsg();
            }
            return brands;
        }

        @Override
        protected void onPostExecute(List<Brand> result) {
            super.onPostExecute(result);

            // Closes the refresh header on every outcome, so a failed or empty page does not leave
            // it spinning.
            if (refreshListView.isRefreshing()) {
                refreshListView.onRefreshComplete();
            }
            if (error != null) {
                showToast(error);
            } else if (CollectionUtils.isNotEmpty(result)) {
                curPage = mTarget;// 设置当前成功的页码
                brandGoodsAdapter.appendDataList(result);
            } else {
                showToast("没有更多数据了 ...");
            }

        }
    }
}
