/*
 * Version-check response carrying one Version object, which is null until setVersion is called.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;
import com.bravelix.taoapp.model.Version;

/**
 * 版本检测
 */
public class CheakUpResponse extends AbsResponse {

	private Version version;

	public Version getVersion() {
		return version;
	}

	public void setVersion(Version version) {
		this.version = version;
	}
}
