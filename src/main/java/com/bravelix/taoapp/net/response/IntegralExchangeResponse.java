/*
 * Response that lists goods for point exchange or the lucky draw; the list stays null until
 * setList is called.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;
import com.bravelix.taoapp.model.Goods;

import java.util.List;

/**
 * 积分兑换 / 幸运抽奖商品列表
 */
public class IntegralExchangeResponse extends AbsResponse {

	private List<Goods> list;

	public List<Goods> getList() {
		return list;
	}

	public void setList(List<Goods> list) {
		this.list = list;
	}
}
