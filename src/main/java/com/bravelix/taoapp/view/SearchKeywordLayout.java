/*
 * Shows the stored search history as a clickable keyword list with a clear control. The
 * constructor inflates the layout into this view, wires the clear control and loads the list from
 * SearchHistoryDao. A keyword tap goes to the registered listener, or opens the search result
 * screen when no listener is set.
 */
package com.bravelix.taoapp.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.search.SearchResultActivity;
import com.bravelix.taoapp.dao.SearchHistoryDao;
import com.bravelix.taoapp.model.SearchHistory;

public class SearchKeywordLayout extends LinearLayout {

	private ListView lvKeywords = null;

	private View vClearKey = null;

	private SearchKeyAdapter searchKeyAdapter = null;

	private OnKeywordClickListener onKeywordClickListener = null;

	public SearchKeywordLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setClickable(true);
		LayoutInflater.from(getContext()).inflate(R.layout.view_search_key_history, this, true);
		lvKeywords = (ListView) findViewById(R.id.lvKeywords);
		vClearKey = findViewById(R.id.vClearKey);
		// The handler reads searchKeyAdapter when tapped, by which point the constructor has
		// assigned it. A tap empties both the shown list and the stored history.
		vClearKey.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchKeyAdapter.setDataList(null);
				new SearchHistoryDao(getContext()).clear();
			}
		});
		searchKeyAdapter = new SearchKeyAdapter(context);
		lvKeywords.setAdapter(searchKeyAdapter);
		loadHistoryWord();
	}

	/**
	 * Replaces the list with a fresh read from the DAO, so callers can use it to refresh the view
	 * after more searches are saved.
	 */
	public void loadHistoryWord() {
		searchKeyAdapter.setDataList(new SearchHistoryDao(getContext()).getList());
	}

	public SearchKeywordLayout(Context context) {
		this(context, null);
	}

	public OnKeywordClickListener getOnKeywordClickListener() {
		return onKeywordClickListener;
	}

	public void setOnKeywordClickListener(OnKeywordClickListener onKeywordClickListener) {
		this.onKeywordClickListener = onKeywordClickListener;
	}

	private class SearchKeyAdapter extends BaseListAdapter<SearchHistory> {
		public SearchKeyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row for each position. The cast below relies on the row's root view
			// being a TextView.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_serach_keyword, null, false);
			final String keyword = getItem(position).getKeyword();
			((TextView) convertView).setText(keyword);
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onKeywordClickListener != null) {
						onKeywordClickListener.onClick(keyword);
					}
					else {
						// Without a listener, the view's context must be an Activity, or this cast
						// fails.
						SearchResultActivity.launch((Activity) SearchKeywordLayout.this.getContext(), keyword);
					}
				}
			});
			return convertView;
		}
	}

	public interface OnKeywordClickListener {
		public void onClick(String keyword);
	}

}
