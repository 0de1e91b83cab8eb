/*
 * Shows shared content in a multi-column list that pages in as the user scrolls. Each load goes
 * through loadMoreWhenNoLoad, which starts a GetSunSingleTask for page curPage + 1. The task
 * advances curPage and appends the results only when the page has items. An error or empty page
 * sets autoLoadStopped, which halts scroll loading while the footer stays clickable for a manual
 * retry.
 */
package com.bravelix.taoapp.activity.sunsingle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AsyncTask;
import com.bravelix.base.utils.CollectionUtils;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.adapter.SunSingleAdapter;
import com.bravelix.taoapp.fragment.BaseFragment;
import com.bravelix.taoapp.model.ShareContent;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.view.FooterLoadView;

import java.util.List;

/**
 * 分享中心
 */
public class ShareCenterFragment extends BaseFragment {

	private MultiColumnListView multiListView = null;
	private FooterLoadView footerLoadView = null;
	private SunSingleAdapter singleAdapter;
	private int curPage;
	private GetSunSingleTask getSunSingleTask = null;
	private boolean autoLoadStopped = false;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is inflated, wired and given its first load only once, and later calls
		// reuse it.
		if (getRootView() == null) {
			setRootView(inflater.inflate(R.layout.activity_sun_single, null));
			initView();
			loadMoreWhenNoLoad();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initView() {
		multiListView = (MultiColumnListView) findViewById(R.id.multiListView);
		footerLoadView = new FooterLoadView(getActivity(), null);
		multiListView.addFooterView(footerLoadView, null, false);
		footerLoadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Bypasses autoLoadStopped, so a tap on the footer retries after an error or an
				// empty page.
				loadMoreWhenNoLoad();
			}
		});
		multiListView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Loads once the last item is on screen: with 8 first visible, 5 visible and 13 in
				// total, 8 + 5 >= 13 triggers a load.
				if (!autoLoadStopped && totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount) {
					loadMoreWhenNoLoad();
				}
			}
		});
		singleAdapter = new SunSingleAdapter(getActivity());
		multiListView.setAdapter(singleAdapter);
	}

	protected void loadMoreWhenNoLoad() {
		// Only a task in RUNNING state blocks a new one, so each scroll event during a load is
		// ignored.
		if (getSunSingleTask == null || getSunSingleTask.getStatus() != AsyncTask.Status.RUNNING) {
			getSunSingleTask = new GetSunSingleTask();
			getSunSingleTask.execute(curPage + 1);
		}
	}

	class GetSunSingleTask extends AsyncTask<Integer, Void, List<ShareContent>> {
		private String error;
		private int target;

		protected void onPreExecute() {
			super.onPreExecute();
			footerLoadView.onLoading();
		};

		@Override
		protected List<ShareContent> doInBackground(Integer... params) {
			target = params[0];
			try {
				List<ShareContent> result = new NetRequester(getActivity()).listShareContent(target);
				return result;
			} catch (EXNetException e) {
				e.printStackTrace();
				error = "网络错误";
			} catch (EXServiceException e) {
				e.printStackTrace();
				error = e.getErrorMsg();
			}
			return null;
		};

		protected void onPostExecute(List<ShareContent> result) {
			super.onPostExecute(result);
			// Any error or empty page stops scroll loading, and the next successful non-empty page
			// turns it back on.
			autoLoadStopped = error != null || !CollectionUtils.isNotEmpty(result);
			if (error != null) {
				showToast(error);
				footerLoadView.onLoadError();
			} else {
				footerLoadView.onLoadFinish();

				if (CollectionUtils.isNotEmpty(result)) {
					// curPage moves only on a non-empty page, so a retry after an error requests
					// the same page number again.
					curPage = target;
					singleAdapter.appendDataList(result);
				} else {
					showToast("没有更多数据了 ...");
				}
			}

		};
	}

}
