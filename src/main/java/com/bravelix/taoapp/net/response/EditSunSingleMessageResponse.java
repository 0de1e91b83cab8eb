/*
 * Like the delete-picture response, adds only a nullable Integer flag to AbsResponse with a plain
 * getter and setter.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;

/**
 * 编辑晒单
 */
public class EditSunSingleMessageResponse extends AbsResponse {

	private Integer flag;

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}
}
