/*
 * Response for the user's auction list; it holds the goods list as given, and the list is null
 * until setListgoods is called.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;
import com.bravelix.taoapp.model.Goods;

import java.util.List;

/**
 * 我的竞购列表
 */
public class PercenCententAuticionRecordResponse extends AbsResponse {

	private List<Goods> listgoods;

	public List<Goods> getListgoods() {
		return listgoods;
	}

	public void setListgoods(List<Goods> listgoods) {
		this.listgoods = listgoods;
	}
}
