/*
 * Shows a pull-to-refresh grid of goods titled 免单试用, fetched page by page in a background task and
 * appended to the adapter, and opens a closable dialog over it at start. Both reaching the end of
 * the grid and pulling down go through loadMoreGoods, which will not start a second live task and
 * always asks for curPage + 1. curPage moves forward only when a page comes back non-empty, so a
 * failed or empty page is asked for again on the next try. When opened through launch_logo, the
 * back key opens MainActivity instead of simply returning.
 */
package com.bravelix.taoapp.activity.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AsyncTask;
import com.bravelix.base.utils.CollectionUtils;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.activity.MainActivity;
import com.bravelix.taoapp.adapter.JingbaoGoodsAdapter;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.model.Sort;
import com.bravelix.taoapp.model.SortType;
import com.bravelix.taoapp.net.NetRequester;

import java.util.List;

/**
 * 爆款列表activity <br>
 * 
 */
public class JingbaoGoodsActivity extends BaseActivity {

    private PullToRefreshGridView refreshIndexGoods;
    private JingbaoGoodsAdapter jingbaoGoodsAdapter = null;
    private GridView lvGoods = null;
    private LoadGoodsTask loadMoreGoodsTask;
    /**
     * Number of the last page that loaded with rows; 0 means none yet, so the next request asks
     * for page 1.
     */
    private int curPage;
    private TextView txCategoryName;
    private Sort sort = null;
    private SortType sortType = null;
    private myDialog dialog;
    /**
     * True only when started through launch_logo, which makes back go to MainActivity.
     */
    private boolean isfirst = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jingbao_goods);
        // A plain launch carries no extra, so the default false applies.
        isfirst = getIntent().getBooleanExtra("isfirst", false);
        refreshIndexGoods = (PullToRefreshGridView) findViewById(R.id.refreshIndexGoods);
        lvGoods = refreshIndexGoods.getRefreshableView();
        jingbaoGoodsAdapter = new JingbaoGoodsAdapter(this);
        lvGoods.setAdapter(jingbaoGoodsAdapter);
        // Only pull-down is enabled; later pages come from the scroll listener below, which is why
        // onPullUpToRefresh stays empty.
        refreshIndexGoods.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshIndexGoods.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The test holds once the last item is on screen: with 10 + 6 visible, 17 > 16
                // loads when there are 16 items, but 17 > 17 does not when there are 17; the count
                // check keeps an empty grid from triggering loads.
                if (firstVisibleItem + visibleItemCount + 1 > totalItemCount && jingbaoGoodsAdapter.getCount() > 0) {
                    loadMoreGoods();
                }

            }
        });

        refreshIndexGoods.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Resetting the page and emptying the grid first means the new request asks for
                // page 1 and its rows do not follow stale ones; cancelling before loading lets
                // loadTaskInRunning report false, so the old task cannot block the new one.
                curPage = 0;
                jingbaoGoodsAdapter.setDataList(null);
                cancelLoadMoreTask();
                loadMoreGoods();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            }
        });
        txCategoryName = (TextView) findViewById(R.id.txCategoryName);
        txCategoryName.setText("免单试用");
        // Shows the refresh spinner only (this PullToRefresh fires no listener for it), so page 1
        // is loaded here.
        refreshIndexGoods.setRefreshing();
        loadMoreGoods();
        // The field is set before showDialog because the close button's listener dismisses the
        // dialog through it.
        dialog = new myDialog(JingbaoGoodsActivity.this);
        dialog.showDialog(R.layout.activity_jingbaolist_dialog, 10, 20);
    }

    /**
     * A cancelled task counts as finished even while it still runs, so a refresh can start its
     * replacement at once.
     */
    private boolean loadTaskInRunning() {
        return loadMoreGoodsTask != null
                && (loadMoreGoodsTask.getStatus() == AsyncTask.Status.RUNNING || loadMoreGoodsTask.getStatus() == AsyncTask.Status.PENDING)
                && !loadMoreGoodsTask.isCancelled();
    }

    /**
     * onScroll calls this many times near the end; while a task is live the call is dropped, not
     * queued, so at most one page request is outstanding.
     */
    protected void loadMoreGoods() {
        if (!loadTaskInRunning()) {
            loadMoreGoodsTask = new LoadGoodsTask();
            loadMoreGoodsTask.execute(curPage + 1);
        }
    }

    private void cancelLoadMoreTask() {
        if (loadMoreGoodsTask != null) {
            loadMoreGoodsTask.cancel(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When back is handled here, super is skipped and false is returned.
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && isfirst) {
            MainActivity.launch(this);
            this.finish();
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, JingbaoGoodsActivity.class);
        activity.startActivity(intent);
    }
	public static void launch_logo(Activity activity)
	{
		Intent intent = new Intent(activity, JingbaoGoodsActivity.class);
		intent.putExtra("isfirst", true);
		activity.startActivity(intent);
	}

    /**
     * Loads one page whose number is params[0]; failures are stored in error rather than thrown
     * and are reported on the UI thread in onPostExecute.
     */
    class LoadGoodsTask extends AsyncTask<Integer, Void, List<Goods>> {

        /**
         * Requested page, copied into curPage only when the result has rows.
         */
        private int mTarget = 0;

        private String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<Goods> doInBackground(Integer... params) {
            mTarget = params[0];
            try {

                // Category "110" and the SortType.上架时间 ordering are fixed here; the sort field is
                // passed along as it stands.
                return new NetRequester(getApplicationContext()).categoryList("110", mTarget, sort, SortType.上架时间);

            } catch (EXNetException e) {
                e.printStackTrace();
                error = "网络连接错误 >_<";
            } catch (EXServiceException e) {
                e.printStackTrace();
                error = e.getErrorMsg();
            }
            // Reached only after one of the caught exceptions, with error already set.
            return null;
        }

        @Override
        protected void onPostExecute(List<Goods> result) {
            super.onPostExecute(result);
            // Stops the spinner started in onCreate or by a pull-down, whatever the outcome.
            if (refreshIndexGoods.isRefreshing()) {
                refreshIndexGoods.onRefreshComplete();
            }
            if (error != null) {
                showToast(error);
            } else {
                // E.g. with curPage 2, a task for page 3 that returns rows sets curPage to 3; an
                // empty page leaves it at 2 and shows the no-more-data toast, so the next scroll
                // asks for page 3 again.
                if (CollectionUtils.isNotEmpty(result)) {
                    curPage = mTarget;
                    jingbaoGoodsAdapter.appendDataList(result);
                } else {
                    showToast("没有更多数据了 ...");
                }
            }

        }

    }

    /**
     * Attached to the dialog's close button in showDialog; it dismisses the dialog held in the
     * outer field.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close_imageBtn:
                    dialog.dismiss();
                    break;
            }
        }
    };

    class myDialog extends Dialog {
        private Window window = null;

        public myDialog(Context context) {
            super(context);
        }

        /**
         * The layout is set first so the close button can be found in it; a tap outside the dialog
         * also dismisses it.
         */
        public void showDialog(int layoutResID, int x, int y) {
            setContentView(layoutResID);
            windowDeploy(x, y);
            ImageView close_imageBtn = (ImageView) findViewById(R.id.close_imageBtn);
            close_imageBtn.setOnClickListener(clickListener);
            setCanceledOnTouchOutside(true);
            show();
        }

        /**
         * Gives the dialog window its animation style and background color.
         */
        public void windowDeploy(int x, int y) {
            window = getWindow();
            window.setWindowAnimations(R.style.dialogWindowAnim);
            window.setBackgroundDrawableResource(R.color.vifrification);
            WindowManager.LayoutParams wl = window.getAttributes();
            window.setAttributes(wl);
        }
    }
}
