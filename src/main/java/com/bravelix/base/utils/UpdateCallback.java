/*
 * Callback taking one picture string through uploadPic and any number of strings through
 * setOrderId.
 */
package com.bravelix.base.utils;

public interface UpdateCallback {
	
	public void uploadPic(String pic);

	public void setOrderId(String... params);

}
