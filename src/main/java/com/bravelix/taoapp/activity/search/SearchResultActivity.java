/*
 * Shows goods search results for a keyword in a pull-to-refresh grid and lets the user edit the
 * keyword and search again. Every load goes through loadMoreGoods, which starts a SearchGoodsTask
 * for page curPage + 1. The task's onPostExecute appends that page, marks the end of results, or
 * swaps in an alternate list when the first page is empty. A new search or a pull-down resets
 * curPage, noMoreGoods and the adapter before loading. The text watcher keeps the search button's
 * label in step with the input, and doSearch reads that label to choose between searching and
 * dismissing.
 */
package com.bravelix.taoapp.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.SimpleListResponse;
import com.bravelix.base.utils.AsyncTask;
import com.bravelix.base.utils.CollectionUtils;
import com.bravelix.base.utils.StringUtils;
import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.adapter.IndexGoodsAdapter;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.view.SearchKeywordLayout;

public class SearchResultActivity extends BaseActivity {

	private EditText etxSearchKey = null;
	private View vCancelInput = null;
	private SearchKeywordLayout searchKeywordLayout = null;
	private TextView vDoSearch;
	private View lytNoResultTip = null;
	private PullToRefreshGridView refreshIndexGoods;
	private GridView lvGoods = null;
	private IndexGoodsAdapter indexGoodsAdapter = null;
	private View vChangeStyle;

	/**
	 * The keyword travels in the "keyword" extra, which onCreate reads to fill the input and run
	 * the first search.
	 */
	public static void launch(Activity activity, String keyword) {
		Intent intent = new Intent(activity, SearchResultActivity.class);
		intent.putExtra("keyword", keyword);
		activity.startActivity(intent);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_reasult);
		searchKeywordLayout = (SearchKeywordLayout) findViewById(R.id.searchKeywordLayout);
		searchKeywordLayout.setOnKeywordClickListener(new SearchKeywordLayout.OnKeywordClickListener() {

			@Override
			public void onClick(String key) {
				// Setting the text labels the button "搜索", so doSearch searches and resets pulling
				// and the no-result tip that a previous search may have left.
				etxSearchKey.setText(key);
				doSearch();
			}
		});

		findViewById(R.id.vFloatShowServices).setOnClickListener(onClickListenerImpl);

		etxSearchKey = (EditText) findViewById(R.id.etxSearchKey);
		vDoSearch = (TextView) findViewById(R.id.vDoSearch);
		vCancelInput = findViewById(R.id.vCancelInput);
		vCancelInput.setOnClickListener(onClickListenerImpl);
		vDoSearch.setOnClickListener(onClickListenerImpl);

		etxSearchKey.setOnClickListener(onClickListenerImpl);
		etxSearchKey.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateDoSearchText();
			}
		});

		vChangeStyle = findViewById(R.id.vChangeStyle);
		vChangeStyle.setOnClickListener(onClickListenerImpl);

		refreshIndexGoods = (PullToRefreshGridView) findViewById(R.id.refreshIndexGoods);
		lytNoResultTip = findViewById(R.id.lytNoResultTip);

		lvGoods = refreshIndexGoods.getRefreshableView();
		indexGoodsAdapter = new IndexGoodsAdapter(this);
		lvGoods.setAdapter(indexGoodsAdapter);
		indexGoodsAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<Goods>() {

			@Override
			public void onItemClick(Goods data) {
				addFavor(data, favorCallBack);
			}
		});

		refreshIndexGoods.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshIndexGoods.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Loads the next page once fewer than four items remain below the visible window:
				// with 10 first visible, 6 visible and 19 in total, 10 + 6 + 4 = 20 > 19 triggers
				// a load. An empty adapter or a flagged end of results blocks it.
				if (firstVisibleItem + visibleItemCount + 4 > totalItemCount && indexGoodsAdapter.getCount() > 0 && !noMoreGoods) {
					loadMoreGoods();
				}
			}
		});
		refreshIndexGoods.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Page 0 makes the next load request page 1, so the list is rebuilt from the
				// start.
				curPage = 0;
				noMoreGoods = false;
				indexGoodsAdapter.setDataList(null);
				loadMoreGoods();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

			}
		});
		// Setting the text runs the watcher, so a non-blank keyword labels the button "搜索" before
		// the first load.
		keyword = getIntent().getStringExtra("keyword");
		etxSearchKey.setText(keyword);

		// Setting the refreshing state only shows the header (this PullToRefresh fires no listener
		// for it), so the first page is loaded here.
		refreshIndexGoods.setRefreshing();
		loadMoreGoods();
	}

	/**
	 * The button reads "搜索" while the input holds non-blank text and "取消" otherwise, and the clear
	 * control is shown only in the first case.
	 */
	private void updateDoSearchText() {
		String key = etxSearchKey.getText().toString();
		if (StringUtils.isNotBlank(key)) {
			vCancelInput.setVisibility(View.VISIBLE);
			vDoSearch.setText("搜索");
		} else {
			vCancelInput.setVisibility(View.GONE);
			vDoSearch.setText("取消");
		}
	}

	/**
	 * Always hides the keyboard and the keyword panel, then either dismisses the button or
	 * restarts the search from page 1 with the typed keyword.
	 */
	protected void doSearch() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getWindow().peekDecorView().getWindowToken(), 0);
		searchKeywordLayout.setVisibility(View.GONE);
		// The label stands for the input state: "取消" means the input was blank, so the button is
		// only hidden and the current results stay.
		if ("取消".equals(vDoSearch.getText().toString())) {
			vDoSearch.setVisibility(View.GONE);
		} else {
			String key = etxSearchKey.getText().toString();
			if (StringUtils.isNotBlank(key)) {
				keyword = key;
				curPage = 0;
				noMoreGoods = false;
				refreshIndexGoods.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				lytNoResultTip.setVisibility(View.GONE);
				indexGoodsAdapter.setDataList(null);
				// Cancelling first makes loadTaskInRunning report false, so loadMoreGoods starts a
				// fresh task for the new keyword instead of returning early.
				cancelLoadMoreTask();
				loadMoreGoods();
			}
		}

	}

	private View.OnClickListener onClickListenerImpl = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.vFloatShowServices:
				// Jumps the grid back to its first item.
				refreshIndexGoods.getRefreshableView().setSelection(0);
				break;
			case R.id.vChangeStyle:
				changeListStyle();
				break;
			case R.id.vCancelInput:
				// Clearing the text fires the watcher, which hides this control and relabels the
				// button "取消".
				etxSearchKey.setText("");
				break;
			case R.id.etxSearchKey:
				// Tapping the input reopens the keyword panel and the button that doSearch may
				// have hidden.
				if (searchKeywordLayout.getVisibility() != View.VISIBLE) {
					searchKeywordLayout.setVisibility(View.VISIBLE);
				}
				if (vDoSearch.getVisibility() != View.VISIBLE) {
					vDoSearch.setVisibility(View.VISIBLE);
				}
				updateDoSearchText();
				break;
			case R.id.vDoSearch:
				doSearch();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handed to addFavor from item clicks, so the grid redraws its rows from the adapter's current
	 * data.
	 */
	private Runnable favorCallBack = new Runnable() {

		@Override
		public void run() {
			indexGoodsAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any page load still in progress when the screen is destroyed.
		cancelLoadMoreTask();
	}


	private SearchGoodsTask loadMoreGoodsTask;
	/**
	 * Last page number that returned items; it stays 0 until a page succeeds, so the next request
	 * is curPage + 1.
	 */
	private int curPage;
	/**
	 * Set when a page returned no items; scrolling then loads no further pages until a new search or refresh.
	 */
	private boolean noMoreGoods;
	/**
	 * Read by SearchGoodsTask when it runs, so doSearch assigns it before starting the task.
	 */
	private String keyword;

	protected void loadMoreGoods() {
		// At most one non-cancelled task is pending or running, so repeated scroll events during a
		// load start nothing new.
		if (!loadTaskInRunning()) {
			loadMoreGoodsTask = new SearchGoodsTask();
			loadMoreGoodsTask.execute(curPage + 1);
		}
	}

	private boolean loadTaskInRunning() {
		return loadMoreGoodsTask != null
				&& (loadMoreGoodsTask.getStatus() == AsyncTask.Status.RUNNING || loadMoreGoodsTask.getStatus() == AsyncTask.Status.PENDING)
				&& !loadMoreGoodsTask.isCancelled();
	}

	private void cancelLoadMoreTask() {
		if (loadMoreGoodsTask != null) {
			loadMoreGoodsTask.cancel(true);
		}
	}

	private int numColumns = 1;

	/**
	 * Toggles between one and two columns and swaps the item layout to match. The first visible
	 * position is restored afterwards so the user keeps their place.
	 */
	protected void changeListStyle() {
		int positon = lvGoods.getFirstVisiblePosition();
		if (numColumns == 1) {
			lvGoods.setNumColumns(2);
			indexGoodsAdapter.changeView(R.layout.adapter_index_goods);
			numColumns = 2;
		} else {
			numColumns = 1;
			lvGoods.setNumColumns(numColumns);
			indexGoodsAdapter.changeView(R.layout.adapter_index_goods_single);
		}
		// The toggle shows as selected while the two-column grid is active.
		vChangeStyle.setSelected(numColumns > 1);
		lvGoods.setSelection(positon);
	}

	/************ 相关任务 ***************************************************************************/


	class SearchGoodsTask extends AsyncTask<Integer, Void, SimpleListResponse<Goods>> {

		private String error;
		/**
		 * Page this task requested; it becomes curPage only when the page brings items.
		 */
		private int mTarget = 0;

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected SimpleListResponse<Goods> doInBackground(Integer... params) {
			mTarget = params[0];
			try {
				SimpleListResponse<Goods> result = new NetRequester(getApplicationContext()).searchGoods(mTarget, keyword);
				return result;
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
		protected void onPostExecute(SimpleListResponse<Goods> result) {
			super.onPostExecute(result);
			// Closes the refresh header whether the load was started by a pull, by onCreate or by
			// scrolling.
			if (refreshIndexGoods.isRefreshing()) {
				refreshIndexGoods.onRefreshComplete();
			}
			// error is set only in doInBackground's catch blocks; when it is set, no list is
			// touched.
			if (error != null) {
				showToast(error);
			} else {
				if (CollectionUtils.isNotEmpty(result.getDataList())) {
					// A failed or empty page leaves curPage unchanged: with curPage 2, page 3 is
					// requested, and if it is empty curPage stays 2, so a later load asks for page
					// 3 again.
					curPage = mTarget;
					indexGoodsAdapter.appendDataList(result.getDataList());
				} else {
					noMoreGoods = true;
					showToast("没有更多搜索结果了 ...");
				}
				// No results on the first page: the alternate list is shown under the no-result
				// tip. Pulling is disabled until a new search re-enables it.
				if (curPage == 0 && indexGoodsAdapter.getCount() == 0 && CollectionUtils.isNotEmpty(result.getDataList2())) {
					refreshIndexGoods.setMode(PullToRefreshBase.Mode.DISABLED);
					indexGoodsAdapter.setDataList(result.getDataList2());
					lytNoResultTip.setVisibility(View.VISIBLE);
				}

			}

		}
	}
}
