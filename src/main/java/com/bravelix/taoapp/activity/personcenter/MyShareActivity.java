/*
 * Two-tab screen for the user's share orders: a radio group and a ViewPager are kept in step with
 * each other. Both page fragments are created once in initView, with MySharedFragment at index 0
 * and MyNoShareFragment at index 1. Checking radio1 or radio2 moves the pager to page 0 or 1, and
 * swiping to a page checks the matching radio button.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bravelix.base.view.TextRadionGroup;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyShareActivity extends BaseActivity  implements RadioGroup.OnCheckedChangeListener {
    private TextRadionGroup radioGroup = null;
    private RadioButton radio1 = null;
    private RadioButton radio2 = null;
    private ViewPager viewPager;
    /**
     * The order of this list fixes which index each tab uses: index 0 is the shared list and index
     * 1 is the not-shared list.
     */
    private List<Fragment> pageViews;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_share);
        setHeaderTitle("我的晒单");
        initView();
    }
    public static void lanuch(Activity activity) {
        Intent intent = new Intent(activity, MyShareActivity.class);
        activity.startActivity(intent);
    }
    private void initView() {
        radioGroup = (TextRadionGroup) findViewById(R.id.rgbrandGroup);
        // The listener is attached before viewPager is assigned, which is safe only because the
        // first check happens after the pager is set at the end of initView.
        radioGroup.setOnCheckedChangeListener(this);
        pageViews = new ArrayList<Fragment>();
        pageViews.add(mySharedFragment());
        pageViews.add(myNoShareFragment());
        radio1 = (RadioButton) findViewById(R.id.radio1);
        radio2 = (RadioButton) findViewById(R.id.radio2);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new BrandFragmentAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        // This fires onCheckedChanged, which selects page 0, so viewPager must already be assigned
        // and given its adapter by this point.
        radio1.setChecked(true);
    }
    public Fragment mySharedFragment() {
        MySharedFragment mySharedFragment = new MySharedFragment();
        return mySharedFragment;
    }
    public Fragment myNoShareFragment() {
        MyNoShareFragment myNoShareFragment = new MyNoShareFragment();
        return myNoShareFragment;
    }
    class BrandFragmentAdapter extends FragmentPagerAdapter {
        public BrandFragmentAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Every page gets the same fixed title.
            return "WOMEN";
        }
        @Override
        public Fragment getItem(int pos) {
            // Returns the instances held in pageViews rather than creating new fragments, so each
            // tab keeps its one fragment object.
            return pageViews.get(pos);
        }
        @Override
        public int getCount() {
        return pageViews.size();
        }
    }
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
            // Only pages 0 and 1 map to a radio button; any other position leaves the group
            // unchanged.
            if (position == 0) {
                radio1.setChecked(true);

            }
            if (position == 1) {
                radio2.setChecked(true);

            }
        }
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id is ignored and the pager stays where it is.
        switch (checkedId) {
            case R.id.radio1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.radio2:
                viewPager.setCurrentItem(1);
                break;
        }

    }

}
