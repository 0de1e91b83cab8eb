/*
 * Response that carries one Brand, stored and returned as the same object reference.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;
import com.bravelix.taoapp.model.Brand;

/**
 * 品牌详情
 */
public class BrandDetailResponse extends AbsResponse {

	private Brand brand;

	public Brand getBrand() {
		return brand;
	}

	public void setBrand(Brand brand) {
		this.brand = brand;
	}
}
