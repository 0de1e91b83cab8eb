/*
 * Derives the strip letters from the items themselves, so no separate letter list has to be kept
 * in step. LetterListView calls getLetters on each data change and getPositionForLetter when a
 * letter is touched. Both are linear scans over the items.
 */
package com.bravelix.base.view.letter;

import android.widget.BaseAdapter;

import com.bravelix.base.model.Indexable;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for LetterListView over items ordered by index; the distinct indexes, in list order,
 * are the letters of the side strip.
 */
public abstract class LetterListAdapter<T extends Indexable> extends BaseAdapter {

    /**
     * Holds the caller's list itself rather than a copy, so later edits to it show after
     * notifyDataSetChanged.
     */
    private List<T> mList = new ArrayList<T>();

    public void setList(List<T> list) {
        // Null becomes an empty list, so getCount and the scans never meet null.
        mList = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String[] getLetters() {
        List<String> letters = new ArrayList<String>();
        for (T item : mList) {
            // Keeps the order of first appearance: indexes A, A, B, A give [A, B].
            if (!letters.contains(item.getIndex())) {
                letters.add(item.getIndex());
            }
        }
        return letters.toArray(new String[letters.size()]);
    }

    /**
     * Position of the first item with this index, or -1.
     */
    public int getPositionForLetter(String letter) {
        for (int i = 0; i < mList.size(); i++) {
            // Every item's getIndex must be non-null, or equals throws here.
            if (mList.get(i).getIndex().equals(letter)) {
                return i;
            }
        }
        return -1;
    }
}
