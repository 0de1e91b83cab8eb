/*
 * Fills Taobao order rows with a fixed store name, order time, order number, amount, the or_comm
 * figure, cashback time and cashback amount, reusing rows through a ViewHolder in the tag. The
 * order's checked value then decides which of the time and cashback views stay visible.
 */
package com.bravelix.taoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.model.Order;

public class MyTaobaoOrderAdapter extends BaseListAdapter<Order> {

	@SuppressWarnings("rawtypes")
	public MyTaobaoOrderAdapter(Context context) {
		super(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View thisView, ViewGroup parent) {

		ViewHolder mViewHolder = null;
		
		if (thisView == null) {

			thisView = LayoutInflater.from(mContext).inflate(R.layout.taobao_order_item, parent, false);

			mViewHolder = new ViewHolder();

			mViewHolder.or_name = (TextView) thisView.findViewById(R.id.or_name);
			mViewHolder.or_time = (TextView) thisView.findViewById(R.id.or_time);
			mViewHolder.or_address = (TextView) thisView.findViewById(R.id.or_address);
			mViewHolder.or_amount = (TextView) thisView.findViewById(R.id.or_amount);
			mViewHolder.or_comm = (TextView) thisView.findViewById(R.id.or_comm);
			mViewHolder.or_comm_text = (TextView) thisView.findViewById(R.id.or_comm_text);
			mViewHolder.fan_time = (TextView) thisView.findViewById(R.id.fan_time);
			thisView.setTag(mViewHolder);
			
		} else {
			
			mViewHolder = (ViewHolder) thisView.getTag();
			
		}

		Order order = getItem(position);

		// The store name is a constant, not read from the Order.
		mViewHolder.or_name.setText("淘宝网");//商城名称

		mViewHolder.or_time.setText(order.getAddtime());//下单时间
		mViewHolder.or_address.setText("订单编号：" + order.getBianhao());//订单编号
		// The amount is wrapped in a label with ￥ and 元, e.g. a price of 58.00 gives
		// "购物金额：￥58.00元".
		mViewHolder.or_amount.setText("购物金额：￥" + order.getPrice() + "元");//订单金额
		mViewHolder.or_comm.setText(order.getOr_comm()+"集分宝");//集分宝
		mViewHolder.fan_time.setText(order.getFantime());
		mViewHolder.or_comm_text.setText("返现金额：￥" + order.getFxje() + "元");
		
		// All three optional views are reset to VISIBLE before the checks, because a recycled row
		// may have had them hidden for an earlier order and would otherwise keep them hidden.
		mViewHolder.or_time.setVisibility(View.VISIBLE);
		mViewHolder.fan_time.setVisibility(View.VISIBLE);
		mViewHolder.or_comm_text.setVisibility(View.VISIBLE);
		// checked 3 hides the cashback time and amount; -1 additionally hides the order time; any
		// other value leaves all three shown.
		if(order.getChecked() == 3){
			
			mViewHolder.fan_time.setVisibility(View.GONE);
			mViewHolder.or_comm_text.setVisibility(View.GONE);
			
		}else if(order.getChecked() == -1){
			
			mViewHolder.or_time.setVisibility(View.GONE);
			mViewHolder.fan_time.setVisibility(View.GONE);
			mViewHolder.or_comm_text.setVisibility(View.GONE);
			
		}

		return thisView;
	}

	class ViewHolder {

		TextView or_name, or_time, or_address, or_amount, or_comm, or_comm_text,fan_time;

	}
}
