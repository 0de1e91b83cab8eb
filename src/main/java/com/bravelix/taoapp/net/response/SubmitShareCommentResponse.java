/*
 * Holds the int flag returned after posting a share comment, read back through getFlag.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;

/**
 * 晒单评论，flag 为 0 表示成功
 */
public class SubmitShareCommentResponse extends AbsResponse {

	private int flag;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
