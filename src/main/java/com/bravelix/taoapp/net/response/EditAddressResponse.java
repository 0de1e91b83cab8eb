/*
 * Several calls share this response shape, and only the call that returns balances fills the extra
 * fields. For every other call the two strings stay null and the two counts stay 0.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;

/**
 * 修改地址、提现等只带状态和提示的接口；可用金额接口另带余额信息
 */
public class EditAddressResponse extends AbsResponse {

	private String keyongjfb;

	private String totalmoney;

	/**
	 * mian_num and noreadCount are primitive ints, so a missing value cannot be told apart from a
	 * real 0.
	 */
	private int mian_num;

	private int noreadCount;

	public String getKeyongjfb() {
		return keyongjfb;
	}

	public void setKeyongjfb(String keyongjfb) {
		this.keyongjfb = keyongjfb;
	}

	public String getTotalmoney() {
		return totalmoney;
	}

	public void setTotalmoney(String totalmoney) {
		this.totalmoney = totalmoney;
	}

	public int getMian_num() {
		return mian_num;
	}

	public void setMian_num(int mian_num) {
		this.mian_num = mian_num;
	}

	public int getNoreadCount() {
		return noreadCount;
	}

	public void setNoreadCount(int noreadCount) {
		this.noreadCount = noreadCount;
	}
}
