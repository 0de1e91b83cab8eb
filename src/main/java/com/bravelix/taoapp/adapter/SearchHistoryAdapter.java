/*
 * Shows each SearchHistory entry's keyword in a single-TextView row, recycling row views through a
 * ViewHolder kept in the tag.
 */
package com.bravelix.taoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.model.SearchHistory;

public class SearchHistoryAdapter extends BaseListAdapter<SearchHistory> {

    public SearchHistoryAdapter(Context context) {
        super(context);
    }

    class ViewHolder {
        TextView txSearchWord;
    }

    @Override
    public View getView(int position, View thisView, ViewGroup parent) {
      ViewHolder viewHolder = null;
      if (thisView == null) {
          // With a null parent, the layout's root layout_width and layout_height attributes are
          // not applied to the inflated view.
          thisView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_history, null);
          viewHolder = new ViewHolder();
          // Tagging before the lookup works because the holder stored is the same object filled in
          // on the next line.
          thisView.setTag(viewHolder);
          viewHolder.txSearchWord = (TextView) thisView.findViewById(R.id.txSearchWord);
      } else {
          viewHolder = (ViewHolder) thisView.getTag();
      }
      SearchHistory item = getItem(position);
      viewHolder.txSearchWord.setText(item.getKeyword());
      return thisView;
    }

}
