/*
 * A general response holding an advertise URL and a code on top of the inherited status and
 * message. The request classes here fill only status and message, leaving both extra fields null.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;

public class CommonResponse extends AbsResponse {

	private String advertiseUrl;

	private String code;

	/**
	 * @return the advertiseUrl
	 */
	public String getAdvertiseUrl() {
		return advertiseUrl;
	}

	/**
	 * @param advertiseUrl
	 *            the advertiseUrl to set
	 */
	public void setAdvertiseUrl(String advertiseUrl) {
		this.advertiseUrl = advertiseUrl;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

}
