/*
 * Carries one boolean from the sign-in reply. It reads false whenever setSuccess was never called.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;

/**
 * 签到，success 表示本次签到成功
 */
public class SingPercentCententResponse extends AbsResponse {

	private boolean success;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
