/*
 * Auto-advancing image carousel: a LoopViewPager shows one page per PagerItem, taking the image
 * from its URL, else its resource id, and a PageIndexView marks the current page. A Handler
 * message with what 1 fires every DELAY ms and moves the pager one page on when the list has more
 * than one item, then reschedules itself. Touch down pauses it, up or cancel restarts it, and
 * attaching or detaching the view starts or stops it. onPageSelected stores curIndex, which the
 * next tick advances from, and a tap on a page reports the item stored in that page's keyed tag.
 */
package com.bravelix.base.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravelix.base.utils.CollectionUtils;
import com.bravelix.base.utils.StringUtils;
import com.bravelix.base.utils.volley.toolbox.ImageLoader;
import com.bravelix.taoapp.R;

import java.util.List;

public class ImagesPagerLayout<T extends PagerItem> extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Key under which each page view stores its PagerItem for onClick.
     */
    private static final int TAG_ID = 0x10101010;

    private LoopViewPager viewPager = null;
    private ImagePagerAdapter imagePagerAdapter = null;
    private List<T> pagerItemList = null;
    private PageIndexView pointLayout = null;
    /**
     * Milliseconds between automatic steps, also used as the pause after a touch ends.
     */
    private final int DELAY = 5 * 1000;
    private Handler hander;
    private int curIndex = 0;
    private OnPageItemClickLisnter onAdClickLisnter = null;

    public ImagesPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Each message schedules the next, so one pending message keeps the loop running; with
        // zero or one items it keeps ticking but never moves.
        hander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (CollectionUtils.isNotEmpty(pagerItemList) && pagerItemList.size() > 1) {
                    viewPager.setCurrentItem(curIndex + 1, true);
                }
                hander.sendEmptyMessageDelayed(1, DELAY);
            }
        };

        init();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            // Removing pending what-1 messages pauses auto-advance while a finger is down.
            hander.removeMessages(1);
        } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            hander.sendEmptyMessageDelayed(1, DELAY);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cleared before posting so repeated attaches do not stack two timers.
        hander.removeMessages(1);
        hander.sendEmptyMessageDelayed(1, DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop while the view is off-window, so no ticks reach a detached pager.
        hander.removeMessages(1);
    }

    private void init() {

        LayoutInflater.from(getContext()).inflate(R.layout.view_viewpagger_layout, this, true);

        viewPager = (LoopViewPager)findViewById(R.id.viewPager);
        pointLayout = (PageIndexView)findViewById(R.id.pointLayout);
        imagePagerAdapter = new ImagePagerAdapter(getContext());
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(imagePagerAdapter);
        // Default pager height is 39% of the screen width.
        resetSize(0.39f);

    }

    /**
     * Sizes the pager to the full screen width, not the parent's, and rate times that width; e.g.
     * 1080 px and 0.39 give 421 px after truncation.
     */
    public void resetSize(float rate) {
        DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
        LayoutParams layoutParmas = generateDefaultLayoutParams();
        layoutParmas.width = dm.widthPixels;
        layoutParmas.height = (int)(dm.widthPixels * rate);
        viewPager.setLayoutParams(layoutParmas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private void initPointLayout() {
        // The page count is only updated for non-empty lists; for an empty list the indicator is
        // hidden instead.
        if (CollectionUtils.isNotEmpty(pagerItemList)) {
            pointLayout.setPageSize(pagerItemList.size());
        }
        pointLayout.setVisibility((pagerItemList == null || pagerItemList.size() <= 1) ? View.GONE : View.VISIBLE);
    }

    public List<T> getPagerItemList() {
        return pagerItemList;
    }

    public void setPagerItemList(List<T> pagerItemList) {
        this.pagerItemList = pagerItemList;
        // Setting the adapter again makes the pager rebuild its pages for the new list before the
        // change notification.
        viewPager.setAdapter(imagePagerAdapter);
        imagePagerAdapter.notifyDataSetChanged();
        initPointLayout();
        // Resets the indicator and curIndex to the first page.
        updatePointLayout(0);
    }

    private void updatePointLayout(int index) {
        pointLayout.setCurrentIndex(index);
        curIndex = index;
    }

    private class ImagePagerAdapter extends PagerAdapter {

        ImageLoader imageLoader = null;

        public ImagePagerAdapter(Context context) {
            imageLoader = ImageLoader.getSingleDefautLoader(getContext());
        }

        @Override
        public int getCount() {
            // A null list yields zero pages, so instantiateItem is not reached with a null list.
            return pagerItemList != null ? pagerItemList.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_item_image_pager, null);
            NetworkImageView imageView = (NetworkImageView)view.findViewById(R.id.netWorkImageView);
            container.addView(view);
            T item = pagerItemList.get(position);
            // A non-blank URL wins over a resource id; with neither, an empty URL is passed to the
            // NetworkImageView.
            if (StringUtils.isNotBlank(pagerItemList.get(position).getImageUrl())) {
                imageView.setImageUrl(pagerItemList.get(position).getImageUrl(), imageLoader);
            } else if (item.getResId() > 0) {
                imageView.setImageResource(item.getResId());
            } else {
                imageView.setImageUrl("", imageLoader);
            }
            view.setTag(TAG_ID, item);
            view.setOnClickListener(ImagesPagerLayout.this);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are not recycled; each is inflated in instantiateItem and removed here.
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself, so identity comparison is enough.
            return view == obj;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Storing the position lets the timer continue from the page the user swiped to.
        updatePointLayout(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        if (onAdClickLisnter != null) {
            // Reads the PagerItem stored under TAG_ID by instantiateItem.
            onAdClickLisnter.onClickPageItem((PagerItem)v.getTag(TAG_ID));
        }
    }

    public void setOnPageItemClickLisnter(OnPageItemClickLisnter onAdClickLisnter) {
        this.onAdClickLisnter = onAdClickLisnter;
    }

    public static interface OnPageItemClickLisnter {
        public void onClickPageItem(PagerItem item);
    }
}
