/*
 * Lists lucky-draw Goods with picture, title, value, count, participant number and a state button,
 * reusing rows through a ViewHolder kept in the view tag. The state string picks the button's
 * label and color. A tap opens LuckDrawDetailActivity for every item, whatever its state.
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
import com.bravelix.taoapp.activity.integralmall.LuckDrawDetailActivity;
import com.bravelix.taoapp.model.Goods;

public class IntegralGoodsLuckAdapter extends BaseListAdapter<Goods> {

	public IntegralGoodsLuckAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.integral_goods_luck_adapter, parent, false);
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
		// String.valueOf makes setText take its text overload whatever type getdNum returns.
		viewHolder.txExchangeDesc.setText(String.valueOf(goods.getdNum()));
		viewHolder.txExchangeNum.setText(goods.getCanyurenshu());
		String state=goods.getState();
		// State "1" means draw now, "2" not started and "3" ended. Comparing from the literal side
		// means a null state matches no branch and throws nothing.
		if("1".equals(state)){
			viewHolder.vExchangeStatus.setText("立即抽奖");
			viewHolder.vExchangeStatus.setBackgroundResource(R.color.text_duihuan);
		}else if("2".equals(state)){
			viewHolder.vExchangeStatus.setText("未开始");
			viewHolder.vExchangeStatus.setBackgroundResource(R.color.green);
		}else if("3".equals(state)){
			viewHolder.vExchangeStatus.setText("已结束");
			viewHolder.vExchangeStatus.setBackgroundResource(R.color.text_qiangguang);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast needs the adapter to be created with an Activity context.
				LuckDrawDetailActivity.launch((Activity)mContext, goods);
			}
		});		
		
		return convertView;
	}

	/**
	 * Child views of one row, found once when the row is inflated.
	 */
	class ViewHolder {
		NetworkImageView vivGoodsPic = null;
		TextView txGoodsName;
		TextView txExchangeNum;
		TextView txGoodsPrice;
		TextView txExchangeDesc;
		TextView vExchangeStatus;
	}
}
