/*
 * Holds a list of Integral records alongside the inherited response state; the list reference is
 * stored as given and is null until set.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;
import com.bravelix.taoapp.model.Integral;

import java.util.List;

public class PercentCententIntegralRecordResponse extends AbsResponse {

	private List<Integral> listintegral;

	/**
	 * @return the listintegral
	 */
	public List<Integral> getListintegral() {
		return listintegral;
	}

	/**
	 * @param listintegral
	 *            the listintegral to set
	 */
	public void setListintegral(List<Integral> listintegral) {
		this.listintegral = listintegral;
	}

}
