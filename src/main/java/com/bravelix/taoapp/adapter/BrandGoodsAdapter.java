/*
 * Renders each brand as a list row with its name, discount, goods count, days left until its down
 * time, and up to two featured goods. The first two entries of the brand's goods list, when
 * present, supply both the pictures and the price and discount labels. Otherwise the brand's two
 * logo URLs are shown and those labels are hidden. Rows are recycled through a ViewHolder kept as
 * the row's tag.
 */
package com.bravelix.taoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravelix.base.utils.volley.toolbox.ImageLoader;
import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.base.view.NetworkImageView;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.model.Brand;
import com.bravelix.taoapp.model.Goods;

public class BrandGoodsAdapter extends BaseListAdapter<Brand> {
	public BrandGoodsAdapter(Context context) {
		super(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.brand_group_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.vivGoodsPic1 = (NetworkImageView) convertView
					.findViewById(R.id.vivGoodsPic1);

			viewHolder.vivGoodsPic2 = (NetworkImageView) convertView
					.findViewById(R.id.vivGoodsPic2);

			viewHolder.textViewbrandname = (TextView) convertView
					.findViewById(R.id.textViewbrandname);

			viewHolder.textViewdowntime = (TextView) convertView
					.findViewById(R.id.textViewdowntime);

			viewHolder.textViewcxjzhekou1 = (TextView) convertView
					.findViewById(R.id.textViewcxjzhekou1);

			viewHolder.textViewcxjzhekou2 = (TextView) convertView
					.findViewById(R.id.textViewcxjzhekou2);

			viewHolder.textViewZhekou1 = (TextView) convertView
					.findViewById(R.id.textViewZhekou1);

			viewHolder.textViewZhekou2 = (TextView) convertView
					.findViewById(R.id.textViewZhekou2);

			viewHolder.textViewdiscount = (TextView) convertView
					.findViewById(R.id.textViewdiscount);

			viewHolder.textViewcount = (TextView) convertView
					.findViewById(R.id.textViewcount);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		
		
		final Brand brand = getItem(position);
		viewHolder.textViewbrandname.setText(brand.getBrandname());
		// down_time is compared with the current time in seconds, so the difference is the number
		// of seconds remaining.
		long durday = brand.getDown_time()-(System.currentTimeMillis()/1000);
		// Remaining seconds become whole days rounded up, and times already past show 0. For
		// example, 90000 s leaves 3600 s over one full day, giving 1 + 1 = 2 days, while exactly
		// 86400 s gives 1.
		if(durday<=0){
			durday = 0;
		}else{
			if(durday%(24*3600)>0){
				durday = durday/(24*3600)+1;
			}else{
				durday = durday/(24*3600);
			}


		}

		
		final Goods goods0;
		// A null or short goods list leaves goods0 and goods1 null, and the binding below treats
		// null as an empty slot.
		if(brand.getGoods()!=null && brand.getGoods().size()>0){
			goods0 = brand.getGoods().get(0);
		}else{
			goods0 = null;
		}
		
		final Goods goods1;
		if(brand.getGoods()!=null && brand.getGoods().size()>1){
			goods1 = brand.getGoods().get(1);
		}else{
			goods1 = null;
		}
		// The brand logo URLs are the fallback pictures, so getPicture must not return null here.
		String pic1 = brand.getPicture().getLogourl1();
		String pic2 = brand.getPicture().getLogourl2();
		
		viewHolder.textViewcount.setText("共"+brand.getGoodscount()+"款");
		viewHolder.textViewdowntime.setText("剩余"+durday+"天");
		viewHolder.textViewdiscount.setText(brand.getDiscount());
		if(goods0!=null ){
			pic1 = goods0.getPicUrl();
			viewHolder.textViewcxjzhekou1.setVisibility(View.VISIBLE);
			viewHolder.textViewZhekou1.setVisibility(View.VISIBLE);
			viewHolder.textViewcxjzhekou1.setText("￥"+goods0.getNowPrice());
			viewHolder.textViewZhekou1.setText(goods0.getZhekou()+"折");
			viewHolder.vivGoodsPic1.setImageUrl(pic1, ImageLoader.getSingleDefautLoader(mContext));
		}else{
			// INVISIBLE rather than GONE keeps the empty slot's space in the layout, and the logo
			// URL still fills the picture.
			viewHolder.textViewcxjzhekou1.setVisibility(View.INVISIBLE);
			viewHolder.textViewZhekou1.setVisibility(View.INVISIBLE);
			viewHolder.vivGoodsPic1.setImageUrl(pic1, ImageLoader.getSingleDefautLoader(mContext));

		}
		
		if(goods1!=null ){
			pic2 = goods1.getPicUrl();
			viewHolder.textViewcxjzhekou2.setVisibility(View.VISIBLE);
			viewHolder.textViewZhekou2.setVisibility(View.VISIBLE);
			viewHolder.textViewcxjzhekou2.setText("￥"+goods1.getNowPrice());
			viewHolder.textViewZhekou2.setText(goods1.getZhekou()+"折");
		}else{
			viewHolder.textViewZhekou2.setVisibility(View.INVISIBLE);
			viewHolder.textViewcxjzhekou2.setVisibility(View.INVISIBLE);
		}
		// Set after both branches, so the second picture shows goods1's image when goods1 exists
		// and the second logo otherwise.
		viewHolder.vivGoodsPic2.setImageUrl(pic2, ImageLoader.getSingleDefautLoader(mContext));
	     

		return convertView;
	}

	/**
	 * Caches both pictures and all eight labels once per inflated row.
	 */
	class ViewHolder {
		NetworkImageView vivGoodsPic1 = null;
		NetworkImageView vivGoodsPic2 = null;
		TextView textViewbrandname,textViewdowntime,textViewcxjzhekou1,textViewcxjzhekou2,textViewZhekou1,textViewZhekou2,textViewdiscount,textViewcount;
	}

}
