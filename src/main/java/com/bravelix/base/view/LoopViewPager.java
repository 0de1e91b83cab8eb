/*
 * Makes the pages wrap by handing ViewPager an inner LoopAdapter that repeats the caller's pages
 * ROUNDS times, and by starting in the middle round so there is room to swipe either way. toReal
 * reduces every raw position modulo the real count, so instantiateItem, destroyItem,
 * setPrimaryItem, getCurrentItem and the page-change listener all see real positions.
 * setCurrentItem maps a real position forward into the current round. A DataSetObserver on the
 * real adapter relays its changes to the inner one. With zero or one real page nothing repeats and
 * positions pass through unchanged.
 */
package com.bravelix.base.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager whose pages wrap around: after the last page comes the first again, in both
 * directions. Positions given to and reported by it are those of the adapter set on it.
 */
public class LoopViewPager extends ViewPager {

    /**
     * How many rounds of the real pages the inner adapter lays out; paging starts in the middle.
     */
    private static final int ROUNDS = 1000;

    /**
     * LoopAdapter reads this adapter's count live, so added pages change the repeated count on the
     * next notify.
     */
    private PagerAdapter mRealAdapter;

    /**
     * Passes the real adapter's changes on to the inner one.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Goes to the LoopAdapter, whose getCount then recomputes from the new real count.
            getAdapter().notifyDataSetChanged();
        }
    };

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int realCount() {
        return mRealAdapter == null ? 0 : mRealAdapter.getCount();
    }

    @Override
    public int getCurrentItem() {
        return toReal(super.getCurrentItem());
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Unregistering first keeps the old adapter's later changes from notifying the new
        // LoopAdapter.
        if (mRealAdapter != null) {
            mRealAdapter.unregisterDataSetObserver(mObserver);
        }
        mRealAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        // ViewPager only ever sees the LoopAdapter; a null real adapter clears the pager.
        super.setAdapter(adapter == null ? null : new LoopAdapter());
        if (realCount() > 1) {
            // Starts at real page 0 of the middle round. With 4 pages that is raw 4 * 500 = 2000
            // out of 4000, which leaves about 2000 swipes each way.
            super.setCurrentItem(realCount() * (ROUNDS / 2), false);
        }
    }

    /**
     * Moves to the page item of the real adapter, going forward past the last page to the first.
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        int count = realCount();
        // With one page or none there are no rounds, so the position is used as is.
        if (count <= 1) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }
        int current = super.getCurrentItem();
        // base is the raw position of real page 0 in the current round.
        int base = current - current % count;
        // The target is placed in the current round when it is at or after the current real page,
        // otherwise in the next round, so moving always goes forward. With 4 pages at raw 2006
        // (real 2) the base is 2004: item 3 gives 2007, and item 1 gives 2004 + 4 + 1 = 2009.
        super.setCurrentItem(item < current % count ? base + count + item : base + item, smoothScroll);
    }

    @Override
    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        // The wrapper rewrites positions to real ones and passes the scroll state through
        // unchanged; null clears the listener.
        super.setOnPageChangeListener(listener == null ? null : new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(toReal(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    private int toReal(int position) {
        int count = realCount();
        // The count == 0 check keeps the modulo from dividing by zero when there is no adapter or
        // no page.
        return count == 0 ? position : position % count;
    }

    /**
     * Lays the real pages out ROUNDS times over.
     */
    private class LoopAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int count = realCount();
            // A single page is not repeated, so it cannot be swiped onto itself.
            return count > 1 ? count * ROUNDS : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The real adapter sees only real positions: with 4 pages, raw 2005 arrives as 1.
            return mRealAdapter.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Gets back the object instantiateItem returned, with the same real position.
            mRealAdapter.destroyItem(container, toReal(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mRealAdapter.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mRealAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mRealAdapter.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mRealAdapter.setPrimaryItem(container, toReal(position), object);
        }
    }
}
