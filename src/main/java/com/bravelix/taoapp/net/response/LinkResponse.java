/*
 * Like response; an int flag that was never set reads 0, the same value that means success.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;

/**
 * 晒单点赞，flag 为 0 表示成功
 */
public class LinkResponse extends AbsResponse {

	private int flag;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
