/*
 * Holds a list of AuctionRecord bids alongside the inherited response state; the list is stored as
 * given, not copied.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;
import com.bravelix.taoapp.model.AuctionRecord;

import java.util.List;

public class BidMoreRecordResponse extends AbsResponse {

	private List<AuctionRecord> bids;

	/**
	 * @return the bids
	 */
	public List<AuctionRecord> getBids() {
		return bids;
	}

	public void setBids(List<AuctionRecord> bids) {
		this.bids = bids;
	}
}
