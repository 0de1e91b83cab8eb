/*
 * Combines a ListView and a LetterScroller inflated from one layout. The adapter feeds the rows
 * and, through getLetters, the scroller's letters. A DataSetObserver keeps the letters in step
 * with every data change. The scroller's callback maps a touched letter index back to a list
 * position through getPositionForLetter.
 */
package com.bravelix.base.view.letter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.bravelix.taoapp.R;

/**
 * List with a letter strip at its side; touching a letter jumps to the first item with that
 * index.
 */
public class LetterListView extends FrameLayout implements LetterScroller.OnLetterScrollListener {

    private ListView mListView;
    private LetterScroller mLetterScroller;
    private LetterListAdapter<?> mAdapter;
    /**
     * Fires on every notifyDataSetChanged, including the one in setList, so the strip rebuilds
     * whenever the rows change.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mLetterScroller.setLetters(mAdapter.getLetters());
        }
    };

    public LetterListView(Context context) {
        this(context, null);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true the layout's views go inside this FrameLayout, so the
        // findViewById calls below must come after it.
        LayoutInflater.from(context).inflate(R.layout.view_letter_list, this, true);
        mListView = (ListView) findViewById(R.id.viewVLetterList);
        mLetterScroller = (LetterScroller) findViewById(R.id.viewVLetterScroller);
        mLetterScroller.setOnLetterScrollListener(this);
    }

    public void setAdapter(LetterListAdapter<?> adapter) {
        // Only one adapter is observed at a time, so the old one stops updating the strip.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        mListView.setAdapter(adapter);
        // adapter must not be null. The letters are set here because the observer fires only on
        // later changes.
        mLetterScroller.setLetters(adapter.getLetters());
        adapter.registerDataSetObserver(mDataSetObserver);
    }

    @Override
    public void onScroll(LetterScroller letterScroller, int index) {
        // A negative index is ignored.
        if (index < 0) {
            return;
        }
        // The letter is read back from the scroller, so the index matches the array set last. A
        // letter with no item gives -1 and the list stays where it is.
        int position = mAdapter.getPositionForLetter(letterScroller.getLetters()[index]);
        if (position >= 0) {
            mListView.setSelection(position);
        }
    }

    @Override
    public void onScrollEnd() {
    }
}
