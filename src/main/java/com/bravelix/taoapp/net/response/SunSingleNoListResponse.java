/*
 * Holds the Goods list, under the field name goodlist, for orders not yet shared. It is null until
 * setGoodlist runs.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;
import com.bravelix.taoapp.model.Goods;

import java.util.List;

/**
 * 未晒单的订单列表
 */
public class SunSingleNoListResponse extends AbsResponse {

	private List<Goods> goodlist;

	public List<Goods> getGoodlist() {
		return goodlist;
	}

	public void setGoodlist(List<Goods> goodlist) {
		this.goodlist = goodlist;
	}
}
