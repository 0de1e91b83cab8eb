/*
 * Fills one list row per auction record with the bidder's username, points and time, taking each
 * record from the list held by BaseListAdapter.
 */
package com.bravelix.taoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.model.AuctionRecord;

public class AuctionRecordAdapter extends BaseListAdapter<AuctionRecord> {
	public AuctionRecordAdapter(Context context) {
		super(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so each record's
		// three text views are looked up afresh.
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.view_item_auction_record, null);
		AuctionRecord record = getItem(position);
		TextView txAuctionPoints = (TextView) v
				.findViewById(R.id.txAuctionPoints);
		TextView txAuctionUser = (TextView) v.findViewById(R.id.txAuctionUser);
		TextView txAuctionTime = (TextView) v.findViewById(R.id.txAuctionTime);
		txAuctionUser.setText(record.getUsername());
		txAuctionPoints.setText(record.getJifen());
		txAuctionTime.setText(record.getTime());
		return v;
	}

}
