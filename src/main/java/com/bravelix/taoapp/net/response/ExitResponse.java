/*
 * Carries one success flag, which defaults to false; the field is public, so it can also be read
 * or written without the accessors.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;

public class ExitResponse extends AbsResponse {

	public boolean isisuccess;

	/**
	 * @return the isisuccess
	 */
	public boolean isIsisuccess() {
		return isisuccess;
	}

	/**
	 * @param isisuccess
	 *            the isisuccess to set
	 */
	public void setIsisuccess(boolean isisuccess) {
		this.isisuccess = isisuccess;
	}

}
