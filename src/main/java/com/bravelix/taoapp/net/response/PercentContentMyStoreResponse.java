/*
 * Holds the Goods list from a my-store reply. The field stays null until setGoodsList assigns it.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;
import com.bravelix.taoapp.model.Goods;

import java.util.List;

/**
 * 我的收藏
 */
public class PercentContentMyStoreResponse extends AbsResponse {

	private List<Goods> goodsList;

	public List<Goods> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<Goods> goodsList) {
		this.goodsList = goodsList;
	}
}
