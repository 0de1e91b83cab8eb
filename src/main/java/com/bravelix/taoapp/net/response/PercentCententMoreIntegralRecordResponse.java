/*
 * Holds a list of Integral records in listintegrals, with accessors named to match; the list is
 * stored by reference and is null until set.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;
import com.bravelix.taoapp.model.Integral;

import java.util.List;

public class PercentCententMoreIntegralRecordResponse extends AbsResponse {

	private List<Integral> listintegrals;

	/**
	 * @return the listintegrals
	 */
	public List<Integral> getListintegrals() {
		return listintegrals;
	}

	/**
	 * @param listintegrals
	 *            the listintegrals to set
	 */
	public void setListintegrals(List<Integral> listintegrals) {
		this.listintegrals = listintegrals;
	}

}
