/*
 * A cascading province, city and county picker built on a letter-indexed province list with two
 * overlay lists. Tapping a province either slides in its cities or skips straight ahead, depending
 * on how many cities it has, and tapping a city may slide in its counties. The needSelectCounty
 * flag decides whether a city ends the selection or leads on to areas. The final pick goes to the
 * OnSelectLinstener, and the back key hides the topmost visible overlay list, county before city,
 * before letting the event pass on.
 */
package com.bravelix.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelix.base.model.Area;
import com.bravelix.base.model.City;
import com.bravelix.base.model.Province;
import com.bravelix.base.utils.CityUtil;
import com.bravelix.base.utils.CollectionUtils;
import com.bravelix.base.view.letter.LetterListAdapter;
import com.bravelix.base.view.letter.LetterListView;
import com.bravelix.taoapp.R;

import java.util.ArrayList;
import java.util.List;

public class SelectCityAndCountyView extends LinearLayout {
	private LetterListView provinceListView = null;
	private IndexAdapter provinceAdapter = null;

	private ListView cityListView;
	private ZoneAdapter<City> cityAdapter = null;

	private ListView countyListView;
	private ZoneAdapter<Area> countyAdapter = null;

	private List<Province> provinces = null;

	public boolean curIndexIsShown;
	public int curIndex;
	/**
	 * When false, choosing a city reports it at once through onSelect(City). When true, the flow
	 * continues to the city's areas and ends in onSelect(Area). It defaults to false.
	 */
	private boolean needSelectCounty = false;

	public boolean isSelectCounty() {
		return needSelectCounty;
	}

	public void setNeedSelectCounty(boolean selectCounty) {
		this.needSelectCounty = selectCounty;
	}

	public SelectCityAndCountyView(Context context) {
		this(context, null);
	}

	public SelectCityAndCountyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Attaching to this view during inflation must come first, because the findViewById
		// lookups below search the inflated children.
		LayoutInflater.from(getContext()).inflate(R.layout.view_select_city_and_country, this, true);

		provinceListView = (LetterListView) this.findViewById(R.id.provinceListView);
		// The adapter gets a new list instance filled from CityUtil, so later changes to this list
		// do not touch the list CityUtil returned.
		provinces = new ArrayList<Province>();
		provinces.addAll(CityUtil.getInstance(getContext()).getProvinces());
		provinceAdapter = new IndexAdapter();
		provinceAdapter.setList(provinces);
		provinceListView.setAdapter(provinceAdapter);

		cityListView = (ListView) this.findViewById(R.id.cityListView);
		cityAdapter = new ZoneAdapter<City>(getContext());
		cityListView.setAdapter(cityAdapter);
		countyListView = (ListView) this.findViewById(R.id.countyListView);
		countyAdapter = new ZoneAdapter<Area>(getContext());
		countyListView.setAdapter(countyAdapter);

		// The view has to be focusable to receive key events such as the back press that onKeyDown
		// handles.
		this.setFocusable(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes one level per press: the county list if it is visible, otherwise the city
		// list, and returns true to consume the event.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			if (countyListView.getVisibility() == View.VISIBLE) {
				countyListView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.trans_up_to_down));
				countyListView.setVisibility(View.INVISIBLE);
			} else if (cityListView.getVisibility() == View.VISIBLE) {
				cityListView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.trans_up_to_down));
				cityListView.setVisibility(View.INVISIBLE);
			} else {
				// With no overlay list visible, breaking out reaches the final super call, so the
				// back press propagates as usual.
				break;
			}
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Hides both overlay lists without animation and clears their adapters with null. The province
	 * list keeps its data.
	 */
	public void reset() {
		cityListView.setVisibility(View.INVISIBLE);
		countyListView.setVisibility(View.INVISIBLE);
		cityAdapter.setDataList(null);
		countyAdapter.setDataList(null);
	}

	/**
	 * A province with exactly one city skips the city list and goes straight to onClickCity. A
	 * province with no cities is either reported as an Area, when counties are wanted, or wrapped
	 * in a City that copies its fields.
	 */
	protected void onClickProvince(Province province) {
		if (CollectionUtils.isNotEmpty(province.getCityList())) {
			if (province.getCityList().size() == 1) {
				onClickCity(province.getCityList().get(0));
			} else {
				cityAdapter.setDataList(province.getCityList());
				cityListView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.trans_down_to_up));
				cityListView.setVisibility(View.VISIBLE);
			}
		} else {
			if (needSelectCounty) {
				onClickArea(province);
			} else {
				// The synthesized city takes the province's code as both its own code and its
				// parentId, and it has no area list. With county selection off, onClickCity
				// therefore reports it directly.
				City city = new City();
				city.setParent(province);
				city.setName(province.getName());
				city.setIndex(province.getIndex());
				city.setCode(province.getCode());
				city.setParentId(province.getCode());
				onClickCity(city);
			}
		}
	}

	protected void onClickCity(City city) {
		// With county selection on, a city without areas is itself reported as the selected Area.
		// The county list opens only when area data exists.
		if (needSelectCounty) {
			if (CollectionUtils.isNotEmpty(city.getAreaList())) {
				showCountyList(city);
			} else {
				onClickArea(city);
			}
		} else {
			if (onSelectLinstener != null) {
				onSelectLinstener.onSelect(city);
			}
		}
	}

	private void showCountyList(City city) {
		countyAdapter.setDataList(city.getAreaList());
		countyListView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.trans_down_to_up));
		countyListView.setVisibility(View.VISIBLE);
	}

	protected void onClickArea(Area area) {
		if (onSelectLinstener != null) {
			onSelectLinstener.onSelect(area);
		}
	}

	/**
	 * Serves both the city list and the county list. The bound item's runtime type decides whether
	 * a tap continues to onClickCity or ends in onClickArea.
	 */
	private class ZoneAdapter<T extends Area> extends BaseListAdapter<T> {
		public ZoneAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater.from(SelectCityAndCountyView.this.getContext());
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.view_item_area, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Area area = (Area) getItem(position);
			// The click listener is replaced on every bind because recycled rows reuse the holder.
			// Each listener captures the item for the current position.
			holder.tvName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (area instanceof City) {
						onClickCity((City) area);
					} else {
						onClickArea(area);
					}
				}
			});
			// 设置数据
			holder.tvName.setText(area.getName());
			return convertView;
		}

		private class ViewHolder {
			public TextView tvName;
		}
	}

	/**
	 * A letter header shows on the first row and wherever a province's index differs from the
	 * previous one. For indexes A, A, B, headers appear at positions 0 and 2. Headers group
	 * correctly only when provinces with equal indexes are adjacent, and getIndex must not return
	 * null.
	 */
	private class IndexAdapter extends LetterListAdapter<Province> {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater mInflater = LayoutInflater.from(SelectCityAndCountyView.this.getContext());
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.view_item_index_letter, null);
				holder = new ViewHolder();
				holder.tvLetter = (TextView) convertView.findViewById(R.id.tvLetter);
				holder.tvIndexName = (TextView) convertView.findViewById(R.id.tvIndexName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Province province = getItem(position);
			String firstChar = province.getIndex();
			if (position == 0) {
				holder.tvLetter.setText(firstChar);
				holder.tvLetter.setVisibility(View.VISIBLE);
			} else {
				Province preProvince = getItem(position - 1);
				String preFirstChar = preProvince.getIndex();
				if (!firstChar.equals(preFirstChar)) {
					holder.tvLetter.setText(firstChar);

					holder.tvLetter.setVisibility(View.VISIBLE);
				} else {
					holder.tvLetter.setVisibility(View.GONE);
				}
			}

			// Visibility and text colour are reset on each bind so that a recycled row is always
			// shown in black.
			convertView.setVisibility(View.VISIBLE);

			holder.tvIndexName.setTextColor(SelectCityAndCountyView.this.getResources().getColor(R.color.black));

			// 设置数据
			holder.tvIndexName.setText(province.getName());
			holder.tvIndexName.setTag(province);
			holder.tvIndexName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickProvince(province);
				}
			});
			holder.tvIndexName.setText(province.getName());
			return convertView;
		}

		private class ViewHolder {
			public TextView tvIndexName;
			public TextView tvLetter;
		}
	}

	/**
	 * In the flows here, onSelect(City) is reached only from onClickCity with county selection
	 * off. onSelect(Area) is reached from onClickArea, which receives counties, cities without
	 * areas, or provinces without cities.
	 */
	public static interface OnSelectLinstener {
		public void onSelect(City city);

		public void onSelect(Area area);
	}

	/**
	 * While this is null, every selection is silently dropped.
	 */
	private OnSelectLinstener onSelectLinstener = null;

	public OnSelectLinstener getOnSelectLinstener() {
		return onSelectLinstener;
	}

	public void setOnSelectLinstener(OnSelectLinstener onSelectLinstener) {
		this.onSelectLinstener = onSelectLinstener;
	}
}
