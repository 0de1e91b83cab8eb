/*
 * Carries the full picture URL built by UploadPicResquest; it stays null when the server returns
 * no image path.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;

public class UploadPicResponse extends AbsResponse {

	String picUrl;

	/**
	 * @return the picUrl
	 */
	public String getPicUrl() {
		return picUrl;
	}

	/**
	 * @param picUrl
	 *            the picUrl to set
	 */
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

}
