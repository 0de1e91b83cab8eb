/*
 * Shows one brand's goods in a grid, together with its logo, name and discount, for the brand id
 * passed in by launch. LoadSingBrandGoodsTask fetches the whole brand detail in one request, with
 * no paging. On success it replaces the grid's list and fills in the header fields. Only pull-down
 * is enabled; it clears the grid and reloads. Tapping a goods item passes it to addFavor with
 * favorCallBack, which redraws the grid.
 */
package com.bravelix.taoapp.activity.brandgroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AsyncTask;
import com.bravelix.base.utils.CollectionUtils;
import com.bravelix.base.utils.volley.toolbox.ImageLoader;
import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.base.view.NetworkImageView;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.adapter.IndexGoodsAdapter;
import com.bravelix.taoapp.model.Brand;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.net.NetRequester;

public class SingleBrandGroupActivity extends BaseActivity {

    private TextView txBrandZhe;
    private NetworkImageView networkImageView;
    private TextView brandnameTextView;
    /**
     * Read from the "brandid" extra set by launch, and sent with every detail request.
     */
    private String brandid;
    private LoadSingBrandGoodsTask loadSingBrandGoodsTask;
    private PullToRefreshGridView refreshGridViewGoods;
    private GridView lvGoods = null;
    private IndexGoodsAdapter singleBrandGroupAdapter;
    /**
     * Handed to addFavor; it notifies the adapter so the grid redraws its rows.
     */
    private Runnable favorCallBack = new Runnable() {
        @Override
        public void run() {
            singleBrandGroupAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_brand_group);
        initView();
    }

    public static void launch(Activity activity, String brandid) {
        Intent intent = new Intent(activity, SingleBrandGroupActivity.class);
        intent.putExtra("brandid", brandid);
        activity.startActivity(intent);
    }

    private void initView() {

        txBrandZhe = (TextView) findViewById(R.id.txBrandZhe);
        networkImageView = (NetworkImageView) findViewById(R.id.brandlogoPic1);
        brandnameTextView = (TextView) findViewById(R.id.textViewtitle);
        // Requires an intent that carries extras, as launch builds; the id is read only once,
        // here.
        brandid = getIntent().getExtras().getString("brandid");
        refreshGridViewGoods = (PullToRefreshGridView) findViewById(R.id.singlebrandGoods);
        lvGoods = refreshGridViewGoods.getRefreshableView();
        singleBrandGroupAdapter = new IndexGoodsAdapter(this);
        singleBrandGroupAdapter.changeView(R.layout.adapter_index_goods);
        lvGoods.setAdapter(singleBrandGroupAdapter);
        // PULL_FROM_START allows only pull-down, so in practice only onPullDownToRefresh is
        // reached.
        refreshGridViewGoods.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshGridViewGoods.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Clears the grid first so stale goods are not shown while the reload runs.
                singleBrandGroupAdapter.setDataList(null);
                loadMoreGoods();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadMoreGoods();
            }
        });
        singleBrandGroupAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<Goods>() {
            @Override
            public void onItemClick(Goods t) {
                addFavor(t, favorCallBack);
            }
        });
        // Shows the header only (this PullToRefresh fires no listener for it), so the first load is
        // started here.
        refreshGridViewGoods.setRefreshing();
        loadMoreGoods();
    }

    /**
     * Always refetches the full brand detail; it takes no page argument.
     */
    protected void loadMoreGoods() {

        cancelLoadMoreTask();
        loadSingBrandGoodsTask = new LoadSingBrandGoodsTask();
        loadSingBrandGoodsTask.execute();
    }

    class LoadSingBrandGoodsTask extends AsyncTask<Void, Void, Brand> {
        private String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the header when the load was not started by a pull or by setRefreshing.
            if (!refreshGridViewGoods.isRefreshing()) refreshGridViewGoods.setRefreshing();

        }

        @Override
        protected Brand doInBackground(Void... params) {
            Brand brand = null;
            try {
                NetRequester requester = new NetRequester(getApplicationContext());
                brand = requester.brandDetail(brandid);

            } catch (EXNetException e) {
                e.printStackTrace();
                error = "网络连接错误 >_<";
            } catch (EXServiceException e) {
                e.printStackTrace();
                error = e.getErrorMsg();
            }
            return brand;
        }

        @Override
        protected void onPostExecute(Brand result) {
            super.onPostExecute(result);
            // The header is closed on every outcome, so it does not keep spinning after a failure.
            if (refreshGridViewGoods.isRefreshing()) {
                refreshGridViewGoods.onRefreshComplete();
            }
            if (error != null) {
                showToast(error);
            } else if (CollectionUtils.isNotEmpty(result.getGoods())) {
                // Replaces the list rather than appending, since each load returns the brand's
                // full set of goods.
                singleBrandGroupAdapter.setDataList(result.getGoods());
                // Logo, name and discount are updated only along with a non-empty goods list, so
                // an empty result keeps the current header fields.
                networkImageView.setImageUrl(result.getPicture().getLogourl1(), ImageLoader.getSingleDefautLoader(SingleBrandGroupActivity.this));
                brandnameTextView.setText(result.getBrandname());
                txBrandZhe.setText(result.getDiscount());
            } else {
                // Reached when the returned goods list is empty or null.
                showToast("没有更多数据了 ...");
            }
        }
    }

    private void cancelLoadMoreTask() {

        // Asks the previous detail request to cancel before a new one replaces it in the field.
        if (loadSingBrandGoodsTask != null) {
            loadSingBrandGoodsTask.cancel(true);
        }
    }
}
