/*
 * Shows a three-page pager of list fragments (exchange, luck draw, auction) under a header, with a
 * row of radio buttons kept in step with it in both directions and a button that opens
 * SignActivity. The views and page fragments are built once in iniView and kept in the stored root
 * view. Checking a button moves the pager through onCheckedChanged. Swiping the pager checks the
 * matching button through GuidePageChangeListener. Both directions rely on the same index order,
 * fixed by the order of pageViews.
 */
package com.bravelix.taoapp.activity.integralmall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bravelix.base.view.TextRadionGroup;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.SignActivity;
import com.bravelix.taoapp.activity.sunsingle.ShareCenterFragment;
import com.bravelix.taoapp.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class IntegralMallFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private TextRadionGroup radioGroup = null;
    private RadioButton rbConvert = null;
    private RadioButton rbAuction = null;
    private RadioButton rbDraw = null;
    private ViewPager viewPager;
    private List<Fragment> pageViews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view and the page fragments are built only on the first call; later calls reuse
        // the stored root, so the pages are not created twice.
        if (getRootView() == null) {
            setRootView(inflater.inflate(R.layout.activity_integral_mall, null));
            iniView();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void iniView() {
        setHeaderTitle("V币商城");

        radioGroup = (TextRadionGroup) findViewById(R.id.rgbrandGroup);
        // The listener is attached before any button is checked, so the initial check at the end
        // of iniView already drives the pager.
        radioGroup.setOnCheckedChangeListener(this);
        // The order of this list fixes the page indices used by onCheckedChanged and
        // onPageSelected: 0 exchange, 1 luck draw, 2 auction.
        pageViews = new ArrayList<Fragment>();
        pageViews.add(exchangeIntegralFrament());
        pageViews.add(luckDrawFrament());
        pageViews.add(auctionFrament());
        rbConvert = (RadioButton) findViewById(R.id.rbConvert);
        rbAuction = (RadioButton) findViewById(R.id.rbAuction);
        rbDraw = (RadioButton) findViewById(R.id.rbDraw);

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // The child fragment manager is used because the pages live inside this fragment rather
        // than directly in the activity.
        viewPager.setAdapter(new FragmentAdapterImpl(getChildFragmentManager()));
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());

        findViewById(R.id.vToSign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignActivity.launch(getActivity());
            }
        });

        // This must stay after the pager and its adapter are set. The check fires
        // onCheckedChanged, which calls viewPager.setCurrentItem(0), and that would fail on a null
        // viewPager if it ran earlier.
        rbConvert.setChecked(true);
    }

    /**
     * Serves the prebuilt instances in pageViews instead of creating fragments. The page count and
     * positions therefore follow that list exactly.
     */
    class FragmentAdapterImpl extends FragmentPagerAdapter {

        public FragmentAdapterImpl(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return pageViews.get(position);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }
    }

    public Fragment exchangeIntegralFrament() {
        ExchangeIntegralListFragment exchangeIntegralFrament = new ExchangeIntegralListFragment();
        return exchangeIntegralFrament;
    }

    public Fragment luckDrawFrament() {
        LuckDrawListFrament luckDrawFrament = new LuckDrawListFrament();
        return luckDrawFrament;
    }

    public Fragment auctionFrament() {
        AuctionListFrament auctionFrament = new AuctionListFrament();
        return auctionFrament;
    }

    public Fragment shareCenterFragment(){
        ShareCenterFragment shareCenterFragment = new ShareCenterFragment();
        return shareCenterFragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each button id to its pager index; any other id leaves the pager where it is.
        switch (checkedId) {
            case R.id.rbConvert:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rbDraw:
                viewPager.setCurrentItem(1);
                break;
            case R.id.rbAuction:
                viewPager.setCurrentItem(2);
                break;

            default:
                break;
        }

    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Checking a button here fires onCheckedChanged, which asks the pager for the index it
            // has just selected. An index outside 0 to 2 changes no button.
            if (position == 0) {
                rbConvert.setChecked(true);
            }
            if (position == 2) {
                rbAuction.setChecked(true);
            }
            if (position == 1) {
                rbDraw.setChecked(true);
            }
        }

    }

}
