/*
 * Result of an exchange or a draw. success says whether it worked, and on success the payment
 * details may come as raw text in payInfo or as a parsed PayComment.PayInfo in payInfoObj; the two
 * are set separately.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;
import com.bravelix.base.utils.PayComment;

/**
 * 兑换 / 抽奖结果，兑换成功时带支付信息
 */
public class ExchangeBabyResponse extends AbsResponse {

	private boolean success;

	private String url;

	private PayComment.PayInfo payInfoObj;

	private String payInfo;

	private String info;

	/**
	 * success is a primitive boolean, so it reads false until setSuccess(true) is called.
	 */
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public PayComment.PayInfo getPayInfoObj() {
		return payInfoObj;
	}

	public void setPayInfoObj(PayComment.PayInfo payInfoObj) {
		this.payInfoObj = payInfoObj;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
