/*
 * Shows the signed-in user's saved favorites in a pull-to-refresh grid, and a tap on any item
 * deletes that favorite on the server. Loading runs through GetStoreGoodsTask, which fetches the
 * whole favorites list by login key and appends it to the adapter. After a load without errors it
 * sends a local broadcast. Deleting runs through DeleteStoreGoodsTask, which reads the tapped item
 * from the shared goods field and, on success, removes it from the adapter's list. Only one load
 * task is kept alive at a time, because starting a new one cancels the previous one.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.base.utils.CollectionUtils;
import com.bravelix.base.utils.ToastUtil;
import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.adapter.IndexGoodsAdapter;
import com.bravelix.taoapp.common.FavorProvider;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.net.response.DeleteMyStoreGoodsResponse;
import com.bravelix.taoapp.view.FrontLoadView;

import java.util.List;

public class MyStoreGoodsActivity extends BaseActivity {

    /**
     * Last page number committed by a successful load; 0 means nothing loaded yet. A request
     * always asks for curPage + 1, and curPage moves only when the result is non-empty.
     */
    private int curPage = 0;

    private IndexGoodsAdapter goodsAdapter;
    private PullToRefreshGridView listView;
    private GetStoreGoodsTask getStoreGoodsTask;
    private FrontLoadView frontLoadView = null;
    /**
     * Item most recently tapped for deletion. DeleteStoreGoodsTask reads it both in the background
     * (for the favor id) and on completion (to remove it). A second tap before the first delete
     * finishes overwrites it for both.
     */
    private Goods goods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_store_goods);
        setHeaderTitle("我的收藏");
        initView();

    }

    private void initView() {
        frontLoadView = (FrontLoadView)findViewById(R.id.frontLoadView);
        listView = (PullToRefreshGridView) findViewById(R.id.refreshListView);
        // Only the pull-down gesture is enabled, so onPullDownToRefresh is the refresh path users
        // can trigger.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        goodsAdapter = new IndexGoodsAdapter(this);

        listView.getRefreshableView().setAdapter(goodsAdapter);

        // A tap deletes immediately, with no confirmation step.
        goodsAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<Goods>() {
            @Override
            public void onItemClick(Goods t) {
                MyStoreGoodsActivity.this.goods = t;
                deleteGoods();
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

                // The page is reset and the adapter cleared before fetching, so the appended
                // result becomes the whole list instead of being added to the old one.
                curPage = 0;
                goodsAdapter.setDataList(null);
                getStoreGoodsTask();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

                getStoreGoodsTask();
            }
        });

        // Shows the refresh header only: this library version's setRefreshing does not call the
        // pull-down listener, so the first load is started here.
        listView.setRefreshing();
        getStoreGoodsTask();
    }

    private void cancelLoadMoreTask() {
        if (getStoreGoodsTask != null) {
            getStoreGoodsTask.cancel(true);
        }
    }

    /**
     * Cancels the running load before starting a new one. With the platform AsyncTask, a cancelled
     * task gets onCancelled instead of onPostExecute, so only the newest load touches the list.
     */
    private void getStoreGoodsTask() {
        cancelLoadMoreTask();
        getStoreGoodsTask = new GetStoreGoodsTask();
        // For example, with curPage 0 this requests page 1, and page 1 becomes curPage only if
        // that load returns items.
        getStoreGoodsTask.execute(curPage + 1);
    }
    /**
     * Each tap starts its own task, and earlier delete tasks are not cancelled, so several deletes
     * can be in flight at once.
     */
    private void deleteGoods(){
        DeleteStoreGoodsTask deleteStoreGoodsTask = new DeleteStoreGoodsTask();
        deleteStoreGoodsTask.execute();
    }

    /**
     * Background load of favorites. The result is null on failure, and in that case error holds a
     * message for the UI thread.
     */
    class GetStoreGoodsTask extends AsyncTask<Integer, Void, List<Goods>> {
        private String error;
        private int mTarget = 0;

        @Override
        protected List<Goods> doInBackground(Integer... params) {
            // The requested page is remembered so onPostExecute can commit it to curPage only on
            // success.
            mTarget = params[0];

            FavorProvider favorProvider = new FavorProvider(MyStoreGoodsActivity.this);
            String key = AccountManager.getInstance(MyStoreGoodsActivity.this).getLoginUserKey();
            try {
                // The request is made by login key alone; the page number is used only for the
                // curPage bookkeeping above.
                return favorProvider.getAllFavorByUserFromNet(key);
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
            // The refresh header is closed on every outcome, so a failed load does not leave the
            // spinner running.
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
            if (error != null) {
                showToast(error);
            } else {

                // A null or empty result shows "no more data" and leaves curPage and the existing
                // items unchanged.
                if (CollectionUtils.isNotEmpty(result)) {
                    curPage = mTarget;
                    goodsAdapter.appendDataList(result);

                } else {
                    showToast("没有更多数据了 ...");
                }
                frontLoadView.setTip("暂无数据");
                // The placeholder appears only when the adapter ends up with no items, whether or
                // not this load returned anything.
                frontLoadView.setVisibility(goodsAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);

                // Sent after every load without an error, including an empty one, through the
                // app-local broadcast manager.
                LocalBroadcastManager.getInstance(getApplicationContext())
                        .sendBroadcast(new Intent("com.bravelix.ACTION.syn.favor.success"));

            }
        }
    }
    /**
     * Deletes the favorite held in goods on the server. A progress dialog is shown before the
     * request and dismissed on completion, whatever the outcome.
     */
    private class DeleteStoreGoodsTask extends AsyncTask<Void, Void, DeleteMyStoreGoodsResponse> {
        String error;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("正在提交...");
        }

        @Override
        protected DeleteMyStoreGoodsResponse doInBackground(Void... params) {
            try{
                return new NetRequester(MyStoreGoodsActivity.this).deleteMystoreGoods(AccountManager.getInstance(MyStoreGoodsActivity.this).getLoginUserKey(),goods.getFavorId());
            }catch (EXNetException e){
                e.printStackTrace();
                error = "网络错误";
            } catch (EXServiceException e) {
                e.printStackTrace();
                error = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPostExecute(DeleteMyStoreGoodsResponse result) {
            super.onPostExecute(result);
            dismissProgress();
            if(error != null){
                showToast(error);
            }else{
                // Status 1 counts as success. Any other status leaves the list unchanged and shows
                // a failure toast.
                if(result.getStatus() == 1){
                    // This edits the adapter's list in place, so notifyDataSetChanged is needed to
                    // redraw the grid; removal matches by the list's equals check.
                    goodsAdapter.getDataList().remove(goods);
                    goodsAdapter.notifyDataSetChanged();
                    ToastUtil.showToast(MyStoreGoodsActivity.this,"删除成功");
                }
                else{
                    ToastUtil.showToast(MyStoreGoodsActivity.this,"删除失败");
                }
            }
        }
    }


    /**
     * Starts the screen with no extras; all data is loaded from the login key.
     */
    public static void lanuch(Activity activity) {
        final Intent intent = new Intent(activity, com.bravelix.taoapp.activity.personcenter.MyStoreGoodsActivity.class);
        activity.startActivity(intent);
    }

}
