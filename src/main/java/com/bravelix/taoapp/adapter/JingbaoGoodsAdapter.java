/*
 * Lists rebate Goods, each showing picture, title, rebate amount, platform label and remaining
 * stock, reusing rows through a ViewHolder kept in the view tag. A button on each row is labeled
 * from the item's start time, end time, stock and sale flag. Every tap opens
 * JingbaoGoodsDetailActivity with the item.
 */
package com.bravelix.taoapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravelix.base.utils.volley.toolbox.ImageLoader;
import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.base.view.NetworkImageView;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.search.JingbaoGoodsDetailActivity;
import com.bravelix.taoapp.model.Goods;

public class JingbaoGoodsAdapter extends BaseListAdapter<Goods> {

	public JingbaoGoodsAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.jingbao_goods_adapter, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.jinGoodsPic = (NetworkImageView) convertView.findViewById(R.id.jinGoodsPic);
			viewHolder.txGoodsName = (TextView) convertView.findViewById(R.id.txGoodsName);
			viewHolder.txExchangeNum = (TextView) convertView.findViewById(R.id.txExchangeNum);
			viewHolder.vExchangeStatus = (TextView) convertView.findViewById(R.id.vExchangeStatus);
			viewHolder.vExchangeButton = (TextView) convertView.findViewById(R.id.vExchangeButton);
			viewHolder.fanPrice= (TextView) convertView.findViewById(R.id.fanPrice);
			viewHolder.txIcon= (TextView) convertView.findViewById(R.id.txIcon);
			viewHolder.txShengyu= (TextView) convertView.findViewById(R.id.txShengyu);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Goods goods = getItem(position);	
		viewHolder.jinGoodsPic.setImageUrl(goods.getPicUrl(), ImageLoader.getSingleDefautLoader(mContext));
		viewHolder.txGoodsName.setText(goods.getTitle());
		// The same getFanxian value fills the price, both amounts in the status sentence and the
		// rebate field.
		viewHolder.txExchangeNum.setText("￥"+goods.getFanxian());
		viewHolder.vExchangeStatus.setText("拍下" + goods.getFanxian() + "元，返现" + goods.getFanxian() + "元");
		viewHolder.fanPrice.setText(goods.getFanxian());
		// isTmall chooses between two fixed platform labels.
		viewHolder.txIcon.setText(goods.isTmall()?"天猫":"淘宝");
		viewHolder.txShengyu.setText(goods.getXg()+"件");
		
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JingbaoGoodsDetailActivity.launch((Activity) mContext, goods);
			}
		});
		
		// Both times arrive in seconds and are scaled to milliseconds in long arithmetic, for
		// comparison with System.currentTimeMillis.
		long upTime=goods.getUpTime()*1000L;
		long downTime=goods.getDownTime()*1000L;
		// A future start time wins first. Otherwise the item is on sale only while stock is above
		// zero, the end time has not passed (equal counts as open) and getSale is not "1";
		// anything else shows sold out. Because && short-circuits, getSale is read only when the
		// first two conditions hold, and it must not be null then. For example, stock 3, an end
		// time ahead and sale "0" show the selling label.
		if(upTime>System.currentTimeMillis()){
			viewHolder.vExchangeButton.setText("未开始");
			viewHolder.vExchangeButton.setBackgroundResource(R.color.green);
		}else if(goods.getXg()>0&&downTime>=System.currentTimeMillis()&&!goods.getSale().equals("1")){
			viewHolder.vExchangeButton.setText("抢购中");
			viewHolder.vExchangeButton.setBackgroundResource(R.drawable.repeat_bg);
		}else{
			viewHolder.vExchangeButton.setText("已  抢  光");
			viewHolder.vExchangeButton.setBackgroundResource(R.color.text_qiangguang);
		}

		return convertView;
	}

	class ViewHolder {
		NetworkImageView jinGoodsPic = null;
		TextView txGoodsName;
		TextView txExchangeNum;
		TextView vExchangeStatus;
		TextView vExchangeButton;
		TextView  fanPrice;
		TextView  txShengyu;
		TextView  txIcon;
	}
}
