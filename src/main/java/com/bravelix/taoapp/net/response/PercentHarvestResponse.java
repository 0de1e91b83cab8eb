/*
 * Wraps the single Adress from a delivery-address reply. getAdress returns null until setAdress
 * runs.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;
import com.bravelix.taoapp.model.Adress;

/**
 * 收货地址
 */
public class PercentHarvestResponse extends AbsResponse {

	private Adress adress;

	public Adress getAdress() {
		return adress;
	}

	public void setAdress(Adress adress) {
		this.adress = adress;
	}
}
