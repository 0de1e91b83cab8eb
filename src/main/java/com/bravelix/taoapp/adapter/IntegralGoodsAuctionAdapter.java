/*
 * Shows AuctionItem rows with picture, title, current bid in V coins, bid count and a status
 * badge, reusing inflated rows through a ViewHolder kept in the view tag. Status 0 reads as in
 * progress, 1 as ended and 2 as starting soon. The same codes decide what a tap does.
 */
package com.bravelix.taoapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravelix.base.utils.ToastUtil;
import com.bravelix.base.utils.volley.toolbox.ImageLoader;
import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.base.view.NetworkImageView;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.integralmall.AuctionDetailActivity;
import com.bravelix.taoapp.model.AuctionItem;

public class IntegralGoodsAuctionAdapter extends BaseListAdapter<AuctionItem> {

	public IntegralGoodsAuctionAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.integral_goods_auction_adapter, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.vivGoodsPic = (NetworkImageView) convertView.findViewById(R.id.vivGoodsPic);
			viewHolder.txGoodsName = (TextView) convertView.findViewById(R.id.txGoodsName);
			viewHolder.txAuctionPoints = (TextView) convertView.findViewById(R.id.txAuctionPoints);
			viewHolder.vAuctionCounts = (TextView) convertView.findViewById(R.id.vAuctionCounts);
			viewHolder.vAuctionStatus = (TextView) convertView.findViewById(R.id.vAuctionStatus);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final AuctionItem goods = getItem(position);
		viewHolder.vivGoodsPic.setImageUrl(goods.getPicUrl(), ImageLoader.getSingleDefautLoader(mContext));
		viewHolder.txGoodsName.setText(goods.getTitle());
		viewHolder.txAuctionPoints.setText(goods.getZgj()+"V币");
		viewHolder.vAuctionCounts.setText("出价"+goods.getPeopleNum()+"次");
		int status=goods.getStatus();
		// The default blue background is reapplied before the status branches, so a recycled row
		// that last showed an ended item loses its grey color; only status 1 overrides it.
		viewHolder.vAuctionStatus.setBackgroundResource(R.color.global_bule);
		if(status==0){
			viewHolder.vAuctionStatus.setText("竞拍中");
		}else if(status==1){
			viewHolder.vAuctionStatus.setText("已结束");
			viewHolder.vAuctionStatus.setBackgroundResource(R.color.text_qiangguang);
		}else if(status==2){
			viewHolder.vAuctionStatus.setText("即将开始");
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Status is read again at tap time from the captured item. Ended and
				// not-yet-started auctions only show a toast, while status 0 and any other value
				// open AuctionDetailActivity, which needs mContext to be an Activity.
				int status=goods.getStatus();
				if(status==1){
					ToastUtil.showToast(mContext, "竞拍已结束，下次速度要快一点哦！");
				}else if(status==2){
					ToastUtil.showToast(mContext, "竞拍时间还没到，敬请关注！");
				}else{
					AuctionDetailActivity.launch((Activity)mContext, goods);
				}
			}
		});	

		return convertView;
	}

	/**
	 * Child views of one row, looked up once when the row is inflated.
	 */
	class ViewHolder {
		NetworkImageView vivGoodsPic = null;
		TextView txGoodsName;
		TextView txAuctionPoints;
		TextView vAuctionCounts;
		TextView vAuctionStatus;
	}
}
