/*
 * Builds one ImageView dot per page and marks the selected one by swapping drawables; setPageSize
 * rebuilds the dots and setCurrentIndex repaints all of them.
 */
package com.bravelix.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravelix.taoapp.R;

/**
 * Row of dots, one per page, with the current page's dot highlighted.
 */
public class PageIndexView extends LinearLayout {

    /**
     * Kept across setPageSize so the highlight survives a rebuild while it is still in range.
     */
    private int mCurrentIndex = 0;

    public PageIndexView(Context context) {
        this(context, null);
    }

    public PageIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setPageSize(int size) {
        removeAllViews();
        // 3dp on each side, so neighbouring dots sit 6dp apart; the cast truncates, so density 1.5
        // gives 4 px.
        int margin = (int) (getResources().getDisplayMetrics().density * 3);
        for (int i = 0; i < size; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            addView(dot, lp);
        }
        // An index past the new size falls back to 0: index 5 with 3 pages highlights the first
        // dot.
        setCurrentIndex(mCurrentIndex < size ? mCurrentIndex : 0);
    }

    public void setCurrentIndex(int index) {
        // There is no bounds check; an index outside the dots is still stored and leaves every dot
        // gray.
        mCurrentIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == index ? R.drawable.white_point : R.drawable.gray_point);
        }
    }
}
