/*
 * Holds a list of Popularize entries alongside the inherited response state; the reference is kept
 * as given and stays null until setPopularize is called.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;
import com.bravelix.taoapp.model.Popularize;

import java.util.List;

public class PercentPopularizeResponse extends AbsResponse {

	private List<Popularize> popularize;

	/**
	 * @return the popularize
	 */
	public List<Popularize> getPopularize() {
		return popularize;
	}

	/**
	 * @param popularize
	 *            the popularize to set
	 */
	public void setPopularize(List<Popularize> popularize) {
		this.popularize = popularize;
	}

}
