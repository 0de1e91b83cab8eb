/*
 * Response that holds the goods list for a shop's sign-up items; the list is null until setGoods
 * runs.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;
import com.bravelix.taoapp.model.Goods;

import java.util.List;

/**
 * 我的店铺 报名商品列表
 */
public class BaoMingResponse extends AbsResponse {

	private List<Goods> goods;

	public List<Goods> getGoods() {
		return goods;
	}

	public void setGoods(List<Goods> goods) {
		this.goods = goods;
	}
}
