/*
 * Lists goods read from the local DingYueDao store in a pull-down-refresh grid, with a placeholder
 * tip when the list is empty. Each load runs LoadGoodsTask, which queries the store by the current
 * time in milliseconds and appends the result to the adapter. Pull-down clears the list and resets
 * the page counter first, and starting a load cancels the one before it.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bravelix.base.utils.AsyncTask;
import com.bravelix.base.utils.CollectionUtils;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.adapter.YuGaoGoodsAdapter;
import com.bravelix.taoapp.dao.DingYueDao;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.view.FrontLoadView;

import java.util.List;

public class OpenRemindActivity extends BaseActivity {

	/**
	 * Page counter committed only after a non-empty result; the next load asks for curPage + 1.
	 */
	private int curPage;
	private LoadGoodsTask loadMoreGoodsTask;
	private PullToRefreshGridView refreshIndexGoods;
	private GridView lvGoods = null;
	private YuGaoGoodsAdapter indexGoodsAdapter = null;
	private FrontLoadView frontLoadView = null;
	
	/**
	 * 我的开卖提醒
	 */
	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, OpenRemindActivity.class);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_open_remain);
		frontLoadView = (FrontLoadView) findViewById(R.id.frontLoadView);
		setHeaderTitle("开卖提醒");

		// 下拉更新
		refreshIndexGoods = (PullToRefreshGridView) findViewById(R.id.refreshIndexGoods);
		lvGoods = refreshIndexGoods.getRefreshableView();
		// GridView
		indexGoodsAdapter = new YuGaoGoodsAdapter(this);
		indexGoodsAdapter.setShowNotifyTag(false);
		lvGoods.setAdapter(indexGoodsAdapter);
		refreshIndexGoods.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshIndexGoods.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// 下拉刷新
				curPage = 0;
				indexGoodsAdapter.setDataList(null);
				loadMoreGoods();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// 上拉刷新
				loadMoreGoods();

			}
		});
		// Shows the header only (this PullToRefresh fires no listener for it), so the first load is
		// started here.
		refreshIndexGoods.setRefreshing();
		loadMoreGoods();
	}

	/**
	 * Keeps a single load task: the previous one is cancelled before the new one starts with the
	 * next page number.
	 */
	protected void loadMoreGoods() {
		cancelLoadMoreTask();
		loadMoreGoodsTask = new LoadGoodsTask();
		loadMoreGoodsTask.execute(curPage + 1);
	}
	
	private void cancelLoadMoreTask() {
		if (loadMoreGoodsTask != null) {
			loadMoreGoodsTask.cancel(true);
		}
	}

	/**
	 * Runs the local store query through the project's own AsyncTask class. The page number is
	 * kept only so it can be committed in onPostExecute.
	 */
	class LoadGoodsTask extends AsyncTask<Integer, Void, List<Goods>> {

		private String error;
		private int mTarget = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Goods> doInBackground(Integer... params) {
			mTarget = params[0];
			// The query takes only the current time; the page number does not affect which goods
			// are returned.
			return new DingYueDao(getApplicationContext()).listNeedNotify(System.currentTimeMillis());
		}

		@Override
		protected void onPostExecute(List<Goods> result) {
			super.onPostExecute(result);
			// The refresh header is closed on every completion, so the spinner never stays
			// visible.
			if (refreshIndexGoods.isRefreshing()) {
				refreshIndexGoods.onRefreshComplete();
			}
			if (error != null) {
				showToast(error);
			} else {
				// An empty or null result leaves curPage and the current items unchanged.
				if (CollectionUtils.isNotEmpty(result)) {
					curPage = mTarget;
					indexGoodsAdapter.appendDataList(result);
				}
				frontLoadView.setTip("暂无数据");
				// The placeholder is visible exactly when the adapter holds no items.
				frontLoadView.setVisibility(indexGoodsAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
			}
		}
	}

}
