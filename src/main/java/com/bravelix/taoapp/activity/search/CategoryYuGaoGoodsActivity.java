/*
 * Shows a paged grid of goods for the one category passed in the Intent, with no sorting.
 * Pull-down empties the adapter and reloads from page 1, and pull-up asks for the next page. Both
 * go through loadMoreGoods, which cancels any running LoadGoodsTask before starting one for
 * curPage + 1. The task advances curPage only when a page comes back non-empty.
 */
package com.bravelix.taoapp.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AsyncTask;
import com.bravelix.base.utils.CollectionUtils;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.adapter.YuGaoGoodsAdapter;
import com.bravelix.taoapp.model.Category;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.net.NetRequester;

import java.util.List;

public class CategoryYuGaoGoodsActivity extends BaseActivity {

	/**
	 * Only the target travels in the Intent. No category list is passed.
	 */
	public static void launch(Activity context, Category target) {
		Intent intent = new Intent(context, CategoryYuGaoGoodsActivity.class);
		intent.putExtra("target", target);
		context.startActivity(intent);
	}

	private Category target;
	private PullToRefreshGridView refreshIndexGoods;
	private GridView lvGoods = null;
	private YuGaoGoodsAdapter indexGoodsAdapter = null;
	private int curPage;
	private LoadGoodsTask loadMoreGoodsTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_yugao_goods);
		setHeaderTitle("明日预告");
		target = (Category) getIntent().getSerializableExtra("target");
		refreshIndexGoods = (PullToRefreshGridView) findViewById(R.id.refreshIndexGoods);
		lvGoods = refreshIndexGoods.getRefreshableView();
		indexGoodsAdapter = new YuGaoGoodsAdapter(this);
		lvGoods.setAdapter(indexGoodsAdapter);
		// BOTH turns on pull-up as well, which is how later pages are requested here instead of by
		// scroll position.
		refreshIndexGoods.setMode(PullToRefreshBase.Mode.BOTH);
		refreshIndexGoods.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Resetting curPage to 0 makes the next request ask for page 1.
				curPage = 0;
				indexGoodsAdapter.setDataList(null);
				loadMoreGoods();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				loadMoreGoods();
			}
		});
		setCategory(target);
		// Shows the header only (this PullToRefresh fires no listener for it), so the first page is
		// loaded here. target must already be set.
		refreshIndexGoods.setRefreshing();
		loadMoreGoods();
	}

	protected void loadMoreGoods() {
		// Because the running task is cancelled first, a new pull in either direction replaces a
		// load in progress rather than being ignored.
		cancelLoadMoreTask();
		loadMoreGoodsTask = new LoadGoodsTask();
		loadMoreGoodsTask.execute(curPage + 1);
	}

	private void cancelLoadMoreTask() {
		if (loadMoreGoodsTask != null) {
			loadMoreGoodsTask.cancel(true);
		}
	}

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
			List<Goods> result = null;
			try {
				NetRequester requester = new NetRequester(getApplicationContext());
				// Sort and sort type are always null here. A null target sends "" as the category
				// id.
				result = requester.categoryList(target != null ? target.getId() : "", mTarget, null, null);
			} catch (EXNetException e) {
				e.printStackTrace();
				error = "网络连接错误 >_<";
			} catch (EXServiceException e) {
				e.printStackTrace();
				error = e.getErrorMsg();
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Goods> result) {
			super.onPostExecute(result);
			// Closes the header after a pull in either direction, whether the load worked or
			// failed.
			if (refreshIndexGoods.isRefreshing()) {
				refreshIndexGoods.onRefreshComplete();
			}
			if (error != null) {
				showToast(error);
			} else {
				if (CollectionUtils.isNotEmpty(result)) {
					// curPage moves only on a non-empty page, so an empty or failed page is
					// requested again on the next pull-up.
					curPage = mTarget;
					indexGoodsAdapter.appendDataList(result);
				} else {
					showToast("没有更多数据了 ...");
				}
			}

		}
	}

	private void setCategory(Category model) {
		target = model;
	}

}
