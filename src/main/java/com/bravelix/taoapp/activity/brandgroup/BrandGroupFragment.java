/*
 * Builds the brand-group screen: it sets the header title and fills a ViewPager from the pageViews
 * list, which here holds one AllProductFrament. BrandFragmentAdapter serves pages straight from
 * that list by position. The list's order is therefore the page order, and its size is the page
 * count.
 */
package com.bravelix.taoapp.activity.brandgroup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravelix.taoapp.R;
import com.bravelix.taoapp.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class BrandGroupFragment extends BaseFragment {
	private List<Fragment> pageViews;
	private ViewPager viewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    
	    // View setup runs only when no root view is kept yet, so the pager and its fragments are
	    // built once per fragment instance.
	    if(getRootView() == null){
            setRootView(inflater.inflate(R.layout.activity_barnd_group, null));
            iniView();
        }
        
		return super.onCreateView(inflater, container, savedInstanceState);
		
	}

	private void iniView() {
		setHeaderTitle("品牌团");
		pageViews = new ArrayList<Fragment>();
		Fragment todayNewFrament = createAllProductFrament();;
		pageViews.add(todayNewFrament);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// The child fragment manager keeps the page fragments nested under this fragment rather
		// than under the activity.
		viewPager.setAdapter(new BrandFragmentAdapter(getChildFragmentManager()));

	}

	public Fragment createTodayNewProductFrament() {
		TodayNewProductFrament todayNewProductFrament = new TodayNewProductFrament();
		return todayNewProductFrament;
	}

	public Fragment createAllProductFrament() {
		AllProductFrament allProductFrament = new AllProductFrament();
		return allProductFrament;
	}

	public Fragment createYesterdayProductFrament() {
		YesterdayProductFrament yesterdayProductFrament = new YesterdayProductFrament();
		return yesterdayProductFrament;
	}

	public Fragment createFinallyProductFrament() {
		FinallySnappedupProductFrament snappedupProductFrament = new FinallySnappedupProductFrament();
		return snappedupProductFrament;
	}

	class BrandFragmentAdapter extends FragmentPagerAdapter {

		public BrandFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Every page gets the same title, whatever its position.
			return "WOMEN";
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instance already held in pageViews; position must be below getCount.
			return pageViews.get(position);
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

	}
}
