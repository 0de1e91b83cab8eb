/*
 * Holds order info and its accompanying sign string, both null until assigned.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;

public class GetOrderPayResponse extends AbsResponse {

	private String orderInfo;

	private String orderInfoSing;

	/**
	 * @return the orderInfo
	 */
	public String getOrderInfo() {
		return orderInfo;
	}

	/**
	 * @param orderInfo
	 *            the orderInfo to set
	 */
	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

	/**
	 * @return the orderInfoSing
	 */
	public String getOrderInfoSing() {
		return this.orderInfoSing;
	}

	/**
	 * @param orderInfoSing
	 *            the orderInfoSing to set
	 */
	public void setOrderInfoSign(String orderInfoSing) {
		this.orderInfoSing = orderInfoSing;
	}

}
