/*
 * Lists Goods for points exchange, showing picture, title, value, a count and a status button,
 * with a ViewHolder in the view tag for row reuse. The button follows two rules checked in order:
 * the start time first, then the remaining stock, which overrides the time when it is zero or
 * less. Taps apply the same rules but check stock first, then either show a toast or open
 * ExchangeIntegralDetailActivity.
 */
package com.bravelix.taoapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravelix.base.utils.DateUtil;
import com.bravelix.base.utils.ToastUtil;
import com.bravelix.base.utils.volley.toolbox.ImageLoader;
import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.base.view.NetworkImageView;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.integralmall.ExchangeIntegralDetailActivity;
import com.bravelix.taoapp.model.Goods;

public class IntegralGoodsExchangeAdapter extends BaseListAdapter<Goods> {

	public IntegralGoodsExchangeAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.integral_goods_exchange_adapter, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.vivGoodsPic = (NetworkImageView) convertView.findViewById(R.id.vivGoodsPic);
			viewHolder.txGoodsName = (TextView) convertView.findViewById(R.id.txGoodsName);
			viewHolder.txExchangeNum = (TextView) convertView.findViewById(R.id.txExchangeNum);
			viewHolder.txGoodsPrice = (TextView) convertView.findViewById(R.id.txGoodsPrice);
			viewHolder.txExchangeDesc = (TextView) convertView.findViewById(R.id.txExchangeDesc);
			viewHolder.vExchangeStatus = (TextView) convertView.findViewById(R.id.vExchangeStatus);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Goods goods = getItem(position);
		viewHolder.vivGoodsPic.setImageUrl(goods.getPicUrl(), ImageLoader.getSingleDefautLoader(mContext));
		viewHolder.txGoodsName.setText(goods.getTitle());
		viewHolder.txGoodsPrice.setText("商品价值：￥"+goods.getPrice());
		viewHolder.txExchangeDesc.setText(String.valueOf(goods.getdNum()));
		// The start time comes in seconds. Multiplying by the long 1000L gives milliseconds in
		// long arithmetic, so 1,700,000,000 becomes 1,700,000,000,000 without int overflow.
		long upTime=goods.getUpTime()*1000L;
		// A start time equal to the current millisecond falls into the countdown branch here. It
		// still passes the tap check below, which only blocks times strictly in the future.
		if(upTime<System.currentTimeMillis()){
			viewHolder.vExchangeStatus.setText("立即兑换");
			viewHolder.vExchangeStatus.setBackgroundResource(R.color.text_duihuan);
		}else{
			viewHolder.vExchangeStatus.setText(DateUtil.formatDate(upTime, "MM-dd HH:mm"));
			viewHolder.vExchangeStatus.setBackgroundResource(R.color.green);
		}
		
		// Runs after the time check, so a sold-out item shows the sold-out label whatever its
		// start time, with the matching grey background.
		if(goods.getdXg()<=0){
			viewHolder.vExchangeStatus.setText("已  抢  光");
			viewHolder.vExchangeStatus.setBackgroundResource(R.color.text_qiangguang);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(goods.getdXg()<=0){
					ToastUtil.showToast(mContext, "商品已抢光，下次速度要快一点哦！");
				}else if(goods.getUpTime()*1000L>System.currentTimeMillis()){
					ToastUtil.showToast(mContext, "开抢时间还没到，敬请关注！");
				}else{
					ExchangeIntegralDetailActivity.launch((Activity)mContext, goods);
				}
			}
		});		
		
		return convertView;
	}

	class ViewHolder {
		NetworkImageView vivGoodsPic = null;
		TextView txGoodsName;
		TextView txExchangeNum;
		TextView txGoodsPrice;
		TextView txExchangeDesc;
		TextView vExchangeStatus;
	}
}
