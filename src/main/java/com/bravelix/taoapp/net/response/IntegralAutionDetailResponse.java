/*
 * Holds a single AuctionItem alongside the inherited response state, null until setItem assigns
 * it.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;
import com.bravelix.taoapp.model.AuctionItem;

public class IntegralAutionDetailResponse extends AbsResponse {

	private AuctionItem item;

	/**
	 * @return the item
	 */
	public AuctionItem getItem() {
		return item;
	}

	/**
	 * @param item
	 *            the item to set
	 */
	public void setItem(AuctionItem item) {
		this.item = item;
	}

}
