/*
 * Response for the brand-group list; the list is stored as given and stays null until setBrands is
 * called.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;
import com.bravelix.taoapp.model.Brand;

import java.util.List;

/**
 * 品牌团列表
 */
public class BrandProductResponse extends AbsResponse {

	private List<Brand> brands;

	public List<Brand> getBrands() {
		return brands;
	}

	public void setBrands(List<Brand> brands) {
		this.brands = brands;
	}
}
