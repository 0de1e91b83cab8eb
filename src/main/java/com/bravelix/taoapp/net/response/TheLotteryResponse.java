/*
 * Keeps the lottery reply's flag as a boxed Integer, so getFlag may return null.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;

/**
 * 自动抽奖
 */
public class TheLotteryResponse extends AbsResponse {

	private Integer flag;

	public Integer getFlag() {
		return flag;
	}
}
