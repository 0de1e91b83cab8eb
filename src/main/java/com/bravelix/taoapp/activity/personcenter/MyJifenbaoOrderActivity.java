/*
 * Shows two fragment pages, the income log and the expense log, in a ViewPager, with a two-button
 * radio group serving as tabs. Checking a button moves the pager through onCheckedChanged, and
 * swiping to a page checks the matching button through GuidePageChangeListener. The order of
 * fragments in pageViews (income log at 0, expense log at 1) must match the indices used in both
 * directions.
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

import com.bravelix.base.view.TextRadionGroup2;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.activity.myintegralrecord.JifenbaoInLogFrament;
import com.bravelix.taoapp.activity.myintegralrecord.JifenbaoOutLogFrament;

import java.util.ArrayList;
import java.util.List;

public class MyJifenbaoOrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private TextRadionGroup2 radioGroup = null;
    private RadioButton rbConvert = null;
    private RadioButton rbDraw = null;
    private ViewPager viewPager;
    /**
     * Filled once in iniView. The adapter hands back these same instances, so each fragment is
     * built only once per activity instance.
     */
    private List<Fragment> pageViews;

    public static void lanuch(Activity activity) {
        Intent intent = new Intent(activity, MyJifenbaoOrderActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifenbao_order);

        iniView();
    }

    private void iniView() {
        setHeaderTitle("收支详情");
        radioGroup = (TextRadionGroup2) findViewById(R.id.rgbrandGroup);
        // The listener is registered before rbConvert.setChecked(true) below, so that initial
        // check fires onCheckedChanged and selects page 0.
        radioGroup.setOnCheckedChangeListener(this);
        rbConvert = (RadioButton) findViewById(R.id.rbConvert);
        rbDraw = (RadioButton) findViewById(R.id.rbDraw);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pageViews = new ArrayList<Fragment>();
        // Index 0 is tied to rbConvert and index 1 to rbDraw, both in onCheckedChanged and in
        // onPageSelected.
        pageViews.add(JifenbaoInLogFrament());
        pageViews.add(JifenbaoOutLogFrament());
        viewPager.setAdapter(new FragmentAdapterImpl(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        rbConvert.setChecked(true);
    }

    /**
     * A factory method that shares its name with the fragment class it builds; iniView calls it
     * once.
     */
    public Fragment JifenbaoInLogFrament() {
        JifenbaoInLogFrament jifenbaoInLogFrament = new JifenbaoInLogFrament();
        return jifenbaoInLogFrament;
    }

    public Fragment JifenbaoOutLogFrament() {
        JifenbaoOutLogFrament jifenbaoOutLogFrament = new JifenbaoOutLogFrament();
        return jifenbaoOutLogFrament;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two buttons are ignored, so the pager does not move for them.
        switch (checkedId) {
            case R.id.rbConvert:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rbDraw:
                viewPager.setCurrentItem(1);
                break;

        }

    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Checking the button here fires onCheckedChanged, which calls setCurrentItem with the
         * page already shown, so the pager stays where it is.
         */
        public void onPageSelected(int arg0) {
            if (arg0 == 0) {
                rbConvert.setChecked(true);
            }

            if (arg0 == 1) {
                rbDraw.setChecked(true);
            }

        }
    }

    class FragmentAdapterImpl extends FragmentPagerAdapter {
        public FragmentAdapterImpl(
                android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position indexes pageViews directly, so the valid positions run from 0 to
            // getCount() - 1.
            return pageViews.get(position);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

    }

}
