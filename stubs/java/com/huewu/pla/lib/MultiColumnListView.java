// Stand-in for the multi-column list view: shows its adapter's items side by side, plaColumnNumber (default 2) to a row.
package com.huewu.pla.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Space;

import com.bravelix.taoapp.R;
import com.huewu.pla.lib.internal.PLA_AbsListView;

public class MultiColumnListView extends PLA_AbsListView {

    private final int columns;

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiColumnListView);
        columns = Math.max(1, a.getInt(R.styleable.MultiColumnListView_plaColumnNumber, 2));
        a.recycle();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new RowAdapter(adapter));
    }

    /** Each row is a horizontal LinearLayout holding up to `columns` items of equal width. */
    private class RowAdapter extends BaseAdapter {
        private final ListAdapter items;

        RowAdapter(ListAdapter items) {
            this.items = items;
            items.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            // Counts rows, not items: 5 items in 2 columns give (5 + 2 - 1) / 2 = 3 rows, so
            // positions, getItem and getItemId here are per row, where the library's view uses
            // item positions.
            return (items.getCount() + columns - 1) / columns;
        }

        @Override
        public Object getItem(int position) {
            return items.getItem(position * columns);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = convertView != null ? (LinearLayout) convertView : new LinearLayout(getContext());
            for (int c = 0; c < columns; c++) {
                int index = position * columns + c;
                View old = row.getChildAt(c);
                View child;
                if (index < items.getCount()) {
                    child = items.getView(index, old instanceof Space ? null : old, row);
                } else {
                    child = old instanceof Space ? old : new Space(getContext());
                }
                if (child != old) {
                    if (old != null) {
                        row.removeViewAt(c);
                    }
                    row.addView(child, c);
                }
                // Width 0 with weight 1 splits a row evenly and makes every row as tall as its
                // tallest cell, unlike the library's staggered columns.
                child.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            return row;
        }
    }
}
