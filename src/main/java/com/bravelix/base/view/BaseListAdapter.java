/*
 * Keeps the rows in one list that this adapter owns. Callers' lists are copied into it, so later
 * changes to a list that was passed in never reach the rows. setDataList and appendDataList both
 * end in notifyDataSetChanged so the attached list view redraws. Subclasses supply getView and
 * call onItemClickListener themselves.
 */
package com.bravelix.base.view;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of T; subclasses only build the row views.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /**
     * Final, so getDataList always hands out the same instance; setDataList clears and refills it
     * rather than replacing it.
     */
    private final List<T> mDataList = new ArrayList<T>();
    /**
     * May be null until set, so subclasses must check it before calling it.
     */
    protected OnItemClickListener<T> onItemClickListener;

    public BaseListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the rows with dataList; null empties the list.
     */
    public void setDataList(List<T> dataList) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        // Runs even for null input, so passing null also clears the rows on screen.
        notifyDataSetChanged();
    }

    /**
     * Adds dataList after the current rows.
     */
    public void appendDataList(List<T> dataList) {
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * The adapter's own list; after changing it, call notifyDataSetChanged.
     */
    public List<T> getDataList() {
        return mDataList;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0..getCount()-1.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when rows are inserted or removed.
        return position;
    }

    /**
     * Told by subclasses when an item (or a control inside its row) is clicked.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(T t);
    }
}
