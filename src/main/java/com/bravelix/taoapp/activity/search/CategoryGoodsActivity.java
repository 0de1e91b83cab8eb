/*
 * Shows a paged grid of goods for one category, with a category picker and sort buttons above it.
 * A change of category or sort and a pull-down all do the same reset: curPage goes to 0, the
 * adapter is emptied, any LoadGoodsTask is cancelled, and loadMoreGoods requests page curPage + 1.
 * Scrolling near the end of the grid calls loadMoreGoods again, which starts a task only when no
 * uncancelled one is pending or running, so pages load one at a time. The task reads target, sort
 * and sortType from the activity and advances curPage only when a page comes back non-empty.
 */
package com.bravelix.taoapp.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.adapter.IndexGoodsAdapter;
import com.bravelix.taoapp.model.Category;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.model.Sort;
import com.bravelix.taoapp.model.SortType;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.view.CategoryListLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CategoryGoodsActivity extends BaseActivity {

	/**
	 * Category id "6" goes to CategoryYuGaoGoodsActivity. Any other target, null included, opens
	 * this activity with an ArrayList copy of allCategoryList, so the extra is Serializable and
	 * can be edited by the filter in onCreate.
	 */
	public static void launch(Activity context, List<Category> allCategoryList, Category target) {
		if (target != null && "6".equals(target.getId())) {
			CategoryYuGaoGoodsActivity.launch(context, target);
		} else {
			Intent intent = new Intent(context, CategoryGoodsActivity.class);
			intent.putExtra("list", new ArrayList<Category>(allCategoryList));
			intent.putExtra("target", target);
			context.startActivity(intent);
		}
	}

	private Category target;
	private List<Category> categoryList;
	private PullToRefreshGridView refreshIndexGoods;
	private GridView lvGoods = null;
	private IndexGoodsAdapter indexGoodsAdapter = null;
	private int curPage;
	private LoadGoodsTask loadMoreGoodsTask;
	private CategoryListLayout lytCategoryList = null;
	private TextView txCategoryName = null;
	private Sort sort = null;
	private SortType sortType = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_goods);
		target = (Category) getIntent().getSerializableExtra("target");
		categoryList = (List<Category>) getIntent().getSerializableExtra("list");
		txSortDefault = (TextView) findViewById(R.id.txSortDefault);
		// Each sort view carries its SortType as its tag, and onSortClickListnerImpl reads it back
		// into sortType. For price the tag and the listener sit on lytSortPrice, not on
		// txSortPrice.
		txSortDefault.setTag(SortType.默认);
		txSortPrice = (TextView) findViewById(R.id.txSortPrice);
		lytSortPrice = findViewById(R.id.lytSortPrice);
		ivSortPriceIcon = (ImageView) findViewById(R.id.ivSortPriceIcon);
		lytSortPrice.setTag(SortType.价格);
		txSortTime = (TextView) findViewById(R.id.txSortTime);
		txSortTime.setTag(SortType.最新);
		txSortDefault.setOnClickListener(onSortClickListnerImpl);
		lytSortPrice.setOnClickListener(onSortClickListnerImpl);
		txSortTime.setOnClickListener(onSortClickListnerImpl);
		findViewById(R.id.vFloatShowServices).setOnClickListener(onClickListenerImpl);
		txCategoryName = (TextView) findViewById(R.id.txCategoryName);
		txCategoryName.setOnClickListener(onClickListenerImpl);
		// only categories with a small icon are listed
		Iterator<Category> it = categoryList.iterator();
		// Removal goes through the iterator so the loop can delete while it walks. It edits the
		// same list that lytCategoryList receives next.
		while (it.hasNext()) {
			Category item = it.next();
			if (item.getPicResIdSmall() <= 0) {
				it.remove();
			}
		}
		lytCategoryList = (CategoryListLayout) findViewById(R.id.lytCategoryList);
		lytCategoryList.setCategoryList(categoryList);
		lytCategoryList.setOnClickListener(onClickListenerImpl);
		lytCategoryList.setCategoryClickListener(new CategoryListLayout.CategoryClickListener() {

			@Override
			public void click(Category category) {
				if ("6".equals(category.getId())) { //明日预告
					CategoryYuGaoGoodsActivity.launch(CategoryGoodsActivity.this, category);
				} else {
					setCategory(category);
					onConditionChange();
				}
			}
		});
		vChangeStyle = findViewById(R.id.vChangeStyle);
		vChangeStyle.setOnClickListener(onClickListenerImpl);
		refreshIndexGoods = (PullToRefreshGridView) findViewById(R.id.refreshIndexGoods);
		lvGoods = refreshIndexGoods.getRefreshableView();
		indexGoodsAdapter = new IndexGoodsAdapter(this);
		lvGoods.setAdapter(indexGoodsAdapter);
		indexGoodsAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<Goods>() {

			@Override
			public void onItemClick(Goods t) {
				// A grid item click adds the goods to favourites. favorCallBack then redraws the
				// grid.
				addFavor(t, favorCallBack);
			}
		});
		refreshIndexGoods.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshIndexGoods.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Example: with 20 items, first visible 12 and 6 visible, 12 + 6 + 4 = 22 > 20, so
				// the next page is requested. onScroll fires often, and loadTaskInRunning is what
				// stops it from starting duplicate tasks.
				if ((firstVisibleItem + visibleItemCount + 4 > totalItemCount) && indexGoodsAdapter.getCount() > 0) {
					loadMoreGoods();
				}
			}
		});
		refreshIndexGoods.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// This is the same reset as onConditionChange, except for setRefreshing, because
				// the library is already showing the header.
				curPage = 0;
				indexGoodsAdapter.setDataList(null);
				cancelLoadMoreTask();
				loadMoreGoods();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			}
		});
		// performClick runs the sort listener with the default tag. That sets sort to null and
		// calls onConditionChange, so the first page is loaded here.
		setCategory(target);
		txSortDefault.performClick();
	}

	private boolean loadTaskInRunning() {
		// A cancelled task counts as idle even while it is still running. This lets a reset start
		// a new load right after cancelLoadMoreTask.
		return loadMoreGoodsTask != null
				&& (loadMoreGoodsTask.getStatus() == AsyncTask.Status.RUNNING || loadMoreGoodsTask.getStatus() == AsyncTask.Status.PENDING)
				&& !loadMoreGoodsTask.isCancelled();
	}

	protected void loadMoreGoods() {
		if (!loadTaskInRunning()) {
			loadMoreGoodsTask = new LoadGoodsTask();
			// After a reset curPage is 0, so page 1 is requested.
			loadMoreGoodsTask.execute(curPage + 1);
		}
	}

	private void cancelLoadMoreTask() {
		if (loadMoreGoodsTask != null) {
			loadMoreGoodsTask.cancel(true);
		}
	}

	class LoadGoodsTask extends AsyncTask<Integer, Void, List<Goods>> {
		private String error;
		/**
		 * Holds the requested page so onPostExecute can commit it to curPage.
		 */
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
				// A null target sends "" as the category id. target, sort and sortType are read
				// when the task runs, not when it was created.
				result = requester.categoryList(target != null ? target.getId() : "", mTarget, sort, sortType);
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
			// The header is closed on success, error and empty results alike.
			if (refreshIndexGoods.isRefreshing()) {
				refreshIndexGoods.onRefreshComplete();
			}
			if (error != null) {
				showToast(error);
			} else {
				if (CollectionUtils.isNotEmpty(result)) {
					// curPage moves only on a non-empty page, so after an error or an empty page
					// the next load asks for the same page number again.
					curPage = mTarget;
					indexGoodsAdapter.appendDataList(result);
				} else {
					showToast("没有更多数据了 ...");
				}
			}

		}
	}

	private Runnable favorCallBack = new Runnable() {

		@Override
		public void run() {
			indexGoodsAdapter.notifyDataSetChanged();
		}
	};
	private TextView txSortDefault;
	private View lytSortPrice;
	private TextView txSortPrice;
	private ImageView ivSortPriceIcon;
	private TextView txSortTime;
	private View vChangeStyle;
	private View.OnClickListener onClickListenerImpl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txCategoryName:
			case R.id.lytCategoryList:
				// The selected state of txCategoryName is kept equal to whether the category list
				// is visible. A tap on the name or on the list area flips both.
				txCategoryName.setSelected(!txCategoryName.isSelected());
				if (txCategoryName.isSelected()) {
					showCategoryPop();
				} else {
					hideCategoryPop();
				}
				break;
			case R.id.vFloatShowServices:
				// Scrolls the grid back to the first item.
				lvGoods.setSelection(0);
				break;
			case R.id.vChangeStyle:
				changeListStyle();
				break;
			default:
				break;
			}

		}
	};
	/**
	 * The grid's current column count. It starts at 1, and changeListStyle switches it between 1
	 * and 2.
	 */
	private int numColumns = 1;

	private View.OnClickListener onSortClickListnerImpl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int vId = v.getId();
			sortType = (SortType) v.getTag();
			txSortDefault.setSelected(vId == txSortDefault.getId());
			// Price selection is shown on txSortPrice, although clicks arrive from lytSortPrice.
			txSortPrice.setSelected(vId == lytSortPrice.getId());
			txSortTime.setSelected(vId == txSortTime.getId());
			switch (vId) {
			case R.id.txSortDefault:
				sort = null;
				break;
			case R.id.lytSortPrice:
				// Price alternates between the two orders and starts at 升序 whenever sort is null.
				// Example: price, price, price gives 升序, 降序, 升序. Default or time resets sort to
				// null, so coming back to price starts at 升序 again.
				if (sort == null) {
					sort = Sort.升序;
				} else if (sort == Sort.升序) {
					sort = Sort.降序;
				} else {
					sort = Sort.升序;
				}
				break;
			case R.id.txSortTime:
				sort = null;
				break;
			}

			// The icon shows the order only while price is selected. Otherwise it shows the
			// unselected image.
			if (txSortPrice.isSelected()) {
				if (sort == Sort.升序) {
					ivSortPriceIcon.setImageResource(R.drawable.sort_asc);
				} else if (sort == Sort.降序) {
					ivSortPriceIcon.setImageResource(R.drawable.sort_desc);
				}
			} else {
				ivSortPriceIcon.setImageResource(R.drawable.sort_no_select);
			}
			// Every sort click, even on the sort already chosen, reloads from page 1.
			onConditionChange();
		}
	};

	private void setCategory(Category model) {
		target = model;
		if (model != null) {
			txCategoryName.setText(model.getName());
			if (model.getPicResIdSmall() > 0) {
				txCategoryName.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(model.getPicResIdSmall()),
						null, getResources().getDrawable(R.drawable.arrow_up_selector), null);
			}
		} else {
			txCategoryName.setText("全部");
		}
		// Picking a category closes the picker and clears the toggle, so the next tap on the name
		// opens it again.
		txCategoryName.setSelected(false);
		hideCategoryPop();
	}

	/**
	 * setRefreshing only shows the header (this PullToRefresh fires no listener for it), so the
	 * load is started here as onPullDownToRefresh does.
	 */
	private void onConditionChange() {
		curPage = 0;
		indexGoodsAdapter.setDataList(null);
		refreshIndexGoods.setRefreshing();
		cancelLoadMoreTask();
		loadMoreGoods();
	}

	protected void changeListStyle() {
		// The first visible position is kept and restored after the layout switch, so the grid
		// does not jump to the top.
		int positon = lvGoods.getFirstVisiblePosition();
		// One column switches to two with adapter_index_goods, and two switches back to one with
		// adapter_index_goods_single. vChangeStyle is selected in two-column mode.
		if (numColumns == 1) {
			indexGoodsAdapter.changeView(R.layout.adapter_index_goods);
			lvGoods.setNumColumns(2);
			numColumns = 2;
		} else {
			numColumns = 1;
			indexGoodsAdapter.changeView(R.layout.adapter_index_goods_single);
			lvGoods.setNumColumns(1);
		}
		vChangeStyle.setSelected(numColumns > 1);
		lvGoods.setSelection(positon);
	}

	protected void hideCategoryPop() {
		lytCategoryList.setVisibility(View.GONE);
	}

	protected void showCategoryPop() {
		lytCategoryList.setVisibility(View.VISIBLE);
	}
}
