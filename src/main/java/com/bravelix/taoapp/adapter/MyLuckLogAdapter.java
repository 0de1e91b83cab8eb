/*
 * Binds each Order of a lucky-draw history to a recycled integral_lucklog_item row. Each row shows
 * the picture, title, struck-through original price, V-coin cost, participant count and a win/lose
 * badge, and opens LuckDrawLogDetailActivity with its order when tapped.
 */
package com.bravelix.taoapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravelix.base.utils.StringUtils;
import com.bravelix.base.utils.volley.toolbox.ImageLoader;
import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.base.view.NetworkImageView;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.personcenter.LuckDrawLogDetailActivity;
import com.bravelix.taoapp.model.Order;

public class MyLuckLogAdapter extends BaseListAdapter<Order> {

	/**
	 * Cached child views of one row, kept as the row's tag.
	 */
	class ViewHolder {

		public ViewHolder() {};

		NetworkImageView nivGoodsPic;

		TextView txtitle;

		TextView txPrice;

		TextView txIntegral;
		TextView txcanyurenshu;
		TextView txstate;
	}

	public MyLuckLogAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.integral_lucklog_item, parent, false);
			holder = new ViewHolder();
			holder.nivGoodsPic = (NetworkImageView) convertView.findViewById(R.id.nivGoodsPic); // 商品图片
			holder.txtitle = (TextView) convertView.findViewById(R.id.txtitle);
			holder.txPrice = (TextView) convertView.findViewById(R.id.txPrice);
			holder.txIntegral = (TextView) convertView.findViewById(R.id.txIntegral);
			holder.txcanyurenshu = (TextView) convertView.findViewById(R.id.txcanyurenshu);
			holder.txstate = (TextView) convertView.findViewById(R.id.txstate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Order order = this.getItem(position);
		holder.nivGoodsPic.setImageUrl(order.getImageurl(), ImageLoader.getSingleDefautLoader(mContext));// 商品图片显示
		holder.txtitle.setText(order.getTitle());// 商品名称

		// 原价
		holder.txPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// The strike-through flag is applied on every bind just above, so recycled rows keep it
		// too. A blank price shows a single space instead of "￥".
		holder.txPrice.setText(StringUtils.isNotBlank(order.getPrice()) ? "￥" + order.getPrice() : " ");
		// 积分
		holder.txIntegral.setText(StringUtils.isNotBlank(order.getJifen()) ? order.getJifen() + "V币" : " ");
		// The count is concatenated as it stands, so 25 gives "25人参与".
		holder.txcanyurenshu.setText(order.getCanyurenshu() + "人参与");
		
		// "1002" (won) shows a red background and "1003" (not won) a gray one. Other states clear
		// the text and the background.
		if("1002".equals(order.getState())){
			holder.txstate.setText("已中奖");
			holder.txstate.setBackgroundColor(Color.RED);
		}else if("1003".equals(order.getState())){
			holder.txstate.setText("未中奖");
			holder.txstate.setBackgroundColor(Color.GRAY);
		}else{
			holder.txstate.setText("");
			holder.txstate.setBackgroundColor(Color.TRANSPARENT);
		}
		

		// A new listener is set on every bind so that a recycled row always opens the detail for
		// the order it now shows. mContext must be an Activity for the cast.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LuckDrawLogDetailActivity.lanuch((Activity)mContext, order);
			}
		});
		return convertView;
	}

}
