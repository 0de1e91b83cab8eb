/*
 * Holds one ShareContent, stored in the field sunSingle and reached only through getShareContent
 * and setShareContent; it is null until set.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;
import com.bravelix.taoapp.model.ShareContent;

public class GetShareContentDetailResponse extends AbsResponse {
	private ShareContent sunSingle;

	/**
	 * @return the sunSingle
	 */
	public ShareContent getShareContent() {
		return sunSingle;
	}

	/**
	 * @param sunSingle
	 *            the sunSingle to set
	 */
	public void setShareContent(ShareContent sunSingle) {
		this.sunSingle = sunSingle;
	}

}
