/*
 * Holds the Extract records from a withdrawal-history reply. getExtract returns null until
 * setExtract assigns the list.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;
import com.bravelix.taoapp.model.Extract;

import java.util.List;

/**
 * 提现记录
 */
public class PercentExtractResponse extends AbsResponse {

	private List<Extract> extract;

	public List<Extract> getExtract() {
		return extract;
	}

	public void setExtract(List<Extract> extract) {
		this.extract = extract;
	}
}
