/*
 * Holds the Order entries of an order-list reply in one shared list type. It stays null until
 * setOrder is called.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;
import com.bravelix.taoapp.model.Order;

import java.util.List;

/**
 * 各类订单列表
 */
public class PercentIntegralOrderResponse extends AbsResponse {

	private List<Order> order;

	public List<Order> getOrder() {
		return order;
	}

	public void setOrder(List<Order> order) {
		this.order = order;
	}
}
