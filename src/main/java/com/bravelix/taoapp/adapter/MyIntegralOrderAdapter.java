/*
 * Binds each Order in a list of V-coin redemption orders to a recycled integral_order_item row,
 * caching its child views in a ViewHolder stored as the row's tag. The order's type picks the type
 * label and the paid-amount text, its tracking number decides whether the logistics link is shown,
 * and its state picks the status text. Pending-payment orders (state "1") turn the same link into
 * a pay label and make the whole row pass the order to onItemClickListener.
 */
package com.bravelix.taoapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravelix.base.utils.StringUtils;
import com.bravelix.base.utils.volley.toolbox.ImageLoader;
import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.base.view.NetworkImageView;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.WebViewActivity;
import com.bravelix.taoapp.model.Order;

/**
 * 积分换购订单
 */
public class MyIntegralOrderAdapter extends BaseListAdapter<Order> {

	/**
	 * Holds the row's child views so that a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {

		public ViewHolder() {};

		NetworkImageView nivGoodsPic;

		TextView txtitle;

		TextView txPrice;

		TextView txbeizhu;
		TextView txjifen;
		TextView txtype;
		TextView txstate;
		TextView txnumber;
		TextView txshijia;
		TextView txwuliu;
	}

	public MyIntegralOrderAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.integral_order_item, parent, false);
			holder = new ViewHolder();
			holder.nivGoodsPic = (NetworkImageView) convertView.findViewById(R.id.nivGoodsPic); // 商品图片
			holder.txtitle = (TextView) convertView.findViewById(R.id.txtitle);
			holder.txPrice = (TextView) convertView.findViewById(R.id.txprice);
			holder.txbeizhu = (TextView) convertView.findViewById(R.id.txbeizhu);
			holder.txjifen = (TextView) convertView.findViewById(R.id.txjifen);
			holder.txtype = (TextView) convertView.findViewById(R.id.textViewtype);
			holder.txstate = (TextView) convertView.findViewById(R.id.textViewstate);
			holder.txnumber = (TextView) convertView.findViewById(R.id.textViewnumber);
			holder.txshijia = (TextView) convertView.findViewById(R.id.textViewshijijiage);
			holder.txwuliu = (TextView) convertView.findViewById(R.id.textViewwuliu);
			// The tag is how the else branch gets the holder back when the list passes in a
			// recycled row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Order order = this.getItem(position);
		// Reset on every bind because state "1" below relabels this view, and a recycled row would
		// otherwise keep the pay label.
		holder.txwuliu.setText("查看物流");
		holder.nivGoodsPic.setImageUrl(order.getImageurl(), ImageLoader.getSingleDefautLoader(mContext));// 商品图片显示
		holder.txtitle.setText(order.getTitle());// 商品名称
		holder.txnumber.setText("数量:×1");
		// 现价
		String textPrice = " ";

		// A blank price shows a single space rather than "￥" on its own.
		if (StringUtils.isNotBlank(order.getPrice())) {
			textPrice = "￥" + order.getPrice();
		}

		holder.txPrice.setText(textPrice);

		holder.txbeizhu.setText(StringUtils.isNotBlank(order.getBeizhu()) ? order.getBeizhu() : "  ");

		holder.txjifen.setText(StringUtils.isNotBlank(order.getJifen()) ? order.getJifen() + "V币" : " ");

		// Cleared first because only state "1" sets a row listener; without this, a recycled row
		// would keep an earlier order's handler.
		convertView.setOnClickListener(null);
		// Type "2" adds a fixed ￥10 to the V-coins, so jifen "200" shows "实付款:￥10+200V币". Type "3"
		// and unknown types show only the V-coins, for example "实付款:200V币".
		if("2".equals(order.getType())){
			holder.txtype.setText("V币兑换");
			holder.txshijia.setText("实付款:￥10+"+order.getJifen()+"V币");
		}else if("3".equals(order.getType())){
			holder.txtype.setText("V币竞拍");
			holder.txshijia.setText("实付款:"+order.getJifen()+"V币");
		}else{
			holder.txtype.setText("未知状态");
			holder.txshijia.setText("实付款:"+order.getJifen()+"V币");
		}
		
		// With a tracking number, the link opens WebViewActivity on a tracking page with the
		// number put into the URL. mContext must be an Activity for the cast.
		if(StringUtils.isNotBlank(order.getKuaididanhao())){//是否有物流单号
			holder.txwuliu.setVisibility(View.VISIBLE);
			holder.txwuliu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					WebViewActivity.launch((Activity)mContext, String.format("http://wap.kuaidi100.com/wap_result.jsp?rand=16609&id=yunda&fromWeb=null&postid=%1$s", order.getKuaididanhao()), "由快递100提供支持");
				}
			});
		}else{
			// INVISIBLE rather than GONE keeps the link's space in the row layout.
			holder.txwuliu.setVisibility(View.INVISIBLE);
			holder.txwuliu.setOnClickListener(null);
			holder.txwuliu.setClickable(false);
		}
		if("3".equals(order.getState())){//订单状态
			holder.txstate.setText("已发货");
		}else if("2".equals(order.getState())){
			holder.txstate.setText("等待发货");
		}else if("1".equals(order.getState())){
			// This overrides the visibility set above, so the pay label shows even when there is
			// no tracking number. A tap anywhere on the row passes this order to
			// onItemClickListener when one is set.
			holder.txstate.setText("订单生成待付款");
			holder.txwuliu.setText("去付款");
			holder.txwuliu.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(onItemClickListener!=null){
						onItemClickListener.onItemClick(order);
					}
					
				}
			});
		}
		

		return convertView;
	}

}
