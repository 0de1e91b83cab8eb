/*
 * Holds a single AuctionRecord bid, null until setBid assigns it, alongside the inherited response
 * state.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;
import com.bravelix.taoapp.model.AuctionRecord;

public class IntegralBidRecordResponse extends AbsResponse {

	private AuctionRecord bid;

	/**
	 * @return the bid
	 */
	public AuctionRecord getBid() {
		return bid;
	}

	/**
	 * @param bid
	 *            the bid to set
	 */
	public void setBid(AuctionRecord bid) {
		this.bid = bid;
	}

}
