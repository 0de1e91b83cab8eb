/*
 * Shows the goods the user has signed up for in a pull-to-refresh grid. Every load goes through
 * loadMoreGoodsTask, which cancels any running LoadBaoMingGoodsTask and starts a new one for page
 * curPage + 1. The task advances curPage and appends to BaomingGoodsAdapter only when it gets a
 * non-empty list. A pull-down resets the page and the adapter before loading, and the empty-state
 * view is shown whenever the adapter has no items after a successful load.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.base.utils.CollectionUtils;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.adapter.BaomingGoodsAdapter;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.view.FrontLoadView;

import java.util.List;

public class BaoMingListActivity extends BaseActivity {
    private PullToRefreshGridView listView;
    private BaomingGoodsAdapter goodsAdapter;
    private LoadBaoMingGoodsTask baominggoodsGoodsTask;
    /**
     * Last page that loaded successfully. 0 means nothing has loaded yet, so the next request asks
     * for page 1.
     */
    private int curPage = 0;
    private FrontLoadView frontLoadView = null;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, BaoMingListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoming_list);
        setHeaderTitle("已报名的商品");
        initView();
    }

    private void initView() {
        frontLoadView = (FrontLoadView) findViewById(R.id.frontLoadView);
        frontLoadView.setTip("暂无数据");
        listView = (PullToRefreshGridView) findViewById(R.id.baominglistveiw);
        // With PULL_FROM_START only the pull-down gesture is enabled on the grid.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        goodsAdapter = new BaomingGoodsAdapter(this);
        listView.getRefreshableView().setAdapter(goodsAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Setting curPage to 0 and passing null to setDataList before loading makes the
                // reload ask for page 1 again instead of adding to the old list.
                curPage = 0;
                goodsAdapter.setDataList(null);
                loadMoreGoodsTask();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadMoreGoodsTask();
            }
        });
        // setRefreshing only shows the spinner (no listener fires for it), so the first load is
        // started here.
        listView.setRefreshing();
        loadMoreGoodsTask();
    }

    /**
     * After cancel(true), an android AsyncTask no longer runs its onPostExecute. A replaced load
     * therefore cannot append old results or touch the refresh state.
     */
    private void cancelLoadMoreTask() {
        if (null != baominggoodsGoodsTask) {
            baominggoodsGoodsTask.cancel(true);
        }
    }

    private void loadMoreGoodsTask() {
        cancelLoadMoreTask();
        baominggoodsGoodsTask = new LoadBaoMingGoodsTask();
        // Asks for the page after the last one loaded. curPage itself is only changed when the
        // task succeeds.
        baominggoodsGoodsTask.execute(curPage + 1);
    }

    class LoadBaoMingGoodsTask extends AsyncTask<Integer, Void, List<Goods>> {
        private int mTarget = 0;
        private String error;

        @Override
        protected List<Goods> doInBackground(Integer... params) {
            // Keeps the requested page so onPostExecute can commit it. The request itself is made
            // with only the login key.
            mTarget = params[0];
            NetRequester requester = new NetRequester(BaoMingListActivity.this);
            String key = AccountManager.getInstance(BaoMingListActivity.this).getLoginUserKey();

            try {
                return requester.baomingGoods(key);
            } catch (EXNetException e) {
                e.printStackTrace();
                error = "网络错误";
            } catch (EXServiceException e) {
                e.printStackTrace();
                error = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Goods> result) {
            super.onPostExecute(result);
            // Stops the refresh spinner on every path, errors included.
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
            if (error != null) {
                showToast(error);
            } else {
                // Example: with curPage 0 the task asks for page 1; if five goods come back,
                // curPage becomes 1 and the goods are appended. An empty or null list leaves
                // curPage unchanged and shows a no-more-data toast.
                if (CollectionUtils.isNotEmpty(result)) {
                    curPage = mTarget;
                    goodsAdapter.appendDataList(result);
                } else {
                    showToast("没有更多数据了 ...");
                }
                frontLoadView.setTip("暂无数据");
                frontLoadView.setVisibility(goodsAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
            }
        }
    }
}
