/*
 * Binds each Order of a points-account statement to a recycled jifenbao_order_item row showing its
 * remark, time and signed amount. Type "1" shows "+" plus the price, and type "2" shows "-" plus
 * the price in a different text color; for example, type "2" with price "30" shows "-30".
 */
package com.bravelix.taoapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.model.Order;

public class MyJifenbaoOrderAdapter extends BaseListAdapter<Order> {

	class ViewHolder {

		public ViewHolder() {};
		TextView  or_name;
		TextView  or_time;
		TextView or_amount;
	}

	public MyJifenbaoOrderAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.jifenbao_order_item, parent, false);
			holder = new ViewHolder();
			holder.or_name = (TextView) convertView.findViewById(R.id.or_name); // 交易类型or 备注
			holder.or_time = (TextView) convertView.findViewById(R.id.or_time);
			holder.or_amount = (TextView) convertView.findViewById(R.id.or_amount);
			// The tag lets recycled rows reuse the three looked-up views.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Order order = this.getItem(position);
		holder.or_name.setText(order.getBeizhu());
		holder.or_time.setText(order.getAddtime());
		String desc="";
		// Any other type leaves the amount text empty. getType() is dereferenced directly, so
		// every order bound here needs a non-null type.
		if (order.getType().equals("1")) {
			desc="+"+order.getPrice();
		} else if (order.getType().equals("2")) {
			desc="-"+order.getPrice();
			holder.or_amount.setTextColor(Color.parseColor("#66000000"));
		}
		holder.or_amount.setText(desc);

		return convertView;
	}

}
