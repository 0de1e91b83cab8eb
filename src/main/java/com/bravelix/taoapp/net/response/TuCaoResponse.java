/*
 * Adds a success flag to the inherited state; TuCaoRequest sets it true only when the server
 * reports success 1, and otherwise it stays false.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;

/**
 * 吐槽
 *
 */
public class TuCaoResponse extends AbsResponse {
	private boolean isSucces;

	/**
	 * @return the isSucces
	 */
	public boolean isSucces() {
		return isSucces;
	}

	/**
	 * @param isSucces
	 *            the isSucces to set
	 */
	public void setSucces(boolean isSucces) {
		this.isSucces = isSucces;
	}

}
