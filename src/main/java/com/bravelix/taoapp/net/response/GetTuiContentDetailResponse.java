/*
 * Holds one TuiContent detail alongside the inherited response state; the value is null until
 * setTuiContent is called.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;
import com.bravelix.taoapp.model.TuiContent;

public class GetTuiContentDetailResponse extends AbsResponse {

	private TuiContent tuiContent;

	/**
	 * @return the tuiContent
	 */
	public TuiContent getTuiContent() {
		return tuiContent;
	}

	/**
	 * @param tuiContent
	 *            the tuiContent to set
	 */
	public void setTuiContent(TuiContent tuiContent) {
		this.tuiContent = tuiContent;
	}

}
