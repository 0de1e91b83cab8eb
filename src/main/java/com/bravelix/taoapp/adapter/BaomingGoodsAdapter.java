/*
 * Lists goods submitted for sign-up together with their review status. getView reuses rows through
 * a ViewHolder stored as the row's tag and binds picture, prices, title, discount and Tmall tag
 * from each Goods. It hands the status label to showState, which maps a state code to text and a
 * background color. Tapping a row only shows a toast pointing the user to the desktop site for
 * more on the review status.
 */
package com.bravelix.taoapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravelix.base.utils.ToastUtil;
import com.bravelix.base.utils.volley.toolbox.ImageLoader;
import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.base.view.NetworkImageView;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.model.Goods;

@SuppressLint("ResourceAsColor")
public class BaomingGoodsAdapter extends BaseListAdapter<Goods> {

	public BaomingGoodsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_baomin_goods, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.nivGoodsPic = (NetworkImageView) convertView
					.findViewById(R.id.nivGoodsPic);
			viewHolder.txNowPrice = (TextView) convertView
					.findViewById(R.id.txNowPrice);
			viewHolder.txPrice = (TextView) convertView
					.findViewById(R.id.txPrice);
			// The strike-through is set on the row's paint once, at inflation, so recycled rows
			// keep it without setting it again.
			viewHolder.txPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
					| Paint.ANTI_ALIAS_FLAG);
			viewHolder.txTitle = (TextView) convertView
					.findViewById(R.id.txTitle);

			viewHolder.txZhekou = (TextView) convertView
					.findViewById(R.id.txZhekou);
			viewHolder.vTypeTag = convertView.findViewById(R.id.vTypeTag);
			viewHolder.vSaleOffTag=convertView.findViewById(R.id.vSaleOffTag);
			viewHolder.txStatus=(TextView) convertView.findViewById(R.id.txStatus);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Goods goods = getItem(position);
		// The listener is set on every bind and replaces the previous one on a recycled row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.showToast(mContext,
						"您好，如需了解更多的审核状态，请前往电脑端查看");
			}
		});
		viewHolder.nivGoodsPic.setImageUrl(goods.getPicUrl(), ImageLoader.getSingleDefautLoader(mContext));
		viewHolder.txNowPrice.setText(goods.getNowPrice());
		// The original price gets a yuan sign prefix, while the current price is shown exactly as
		// returned.
		viewHolder.txPrice.setText("￥" + goods.getPrice());
		viewHolder.txTitle.setText(goods.getTitle());
		showState(goods.getState(), viewHolder.txStatus, goods);
		viewHolder.txZhekou.setText(goods.getZhekou() + "折");
		viewHolder.vTypeTag.setVisibility(goods.isTmall() ? View.VISIBLE
				: View.GONE);
		return convertView;
	}

	@SuppressLint("ResourceAsColor")
	public void showState(String state, TextView view, Goods goods) {
		if ("1".equals(state)) {

			view.setText("未审核");
			view.setBackgroundColor(mContext.getResources().getColor(
					R.color.global_bule));
		} else if ("2".equals(state)) {
			view.setText("未通过");
			view.setBackgroundColor(mContext.getResources().getColor(
					R.color.gray));

		} else if ("3".equals(state)) {
			view.setText("初审通过");
			view.setBackgroundColor(mContext.getResources().getColor(
					R.color.green));

		} else if ("4".equals(state)) {
			view.setText("已排期");
			view.setBackgroundColor(mContext.getResources().getColor(
					R.color.green));

		} else {
			view.setText("未  知");
			view.setBackgroundColor(mContext.getResources().getColor(
					R.color.global_bule));
		}

	}

	/**
	 * Holds the views found once per inflated row, so a recycled row skips findViewById.
	 */
	class ViewHolder {
		NetworkImageView nivGoodsPic = null;
		TextView txNowPrice, txPrice, txTitle, txZhekou,txStatus;
		View vSaleOffTag;
		View vTypeTag;
	}

}
