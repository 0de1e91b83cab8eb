/*
 * Response type that adds a single nullable Integer flag to AbsResponse, read and written through
 * plain accessors.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;

/**
 * 删除晒单图片
 */
public class DeleteSunSinglePictureResponse extends AbsResponse {

	private Integer flag;

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}
}
