/*
 * Fetches the detail of one brand. The id set through setBrandid is appended to the URL, and no
 * request body is sent. getResponse turns the returned JSON object into a Brand with two logo
 * pictures, a discount, a name and an optional list of Goods read from "shoplist". Any parse
 * failure goes to catchResponseException, and the response object is returned either way.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.base.utils.JsonParserUtil;
import com.bravelix.taoapp.model.Brand;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.model.Picture;
import com.bravelix.taoapp.net.response.BrandDetailResponse;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 品牌详情页
 * 
 */
public class BrandDetailRequest extends EXPostRequest<BrandDetailResponse> {
	/**
	 * Appended to the URL as-is; if setBrandid is never called, string concatenation sends the
	 * text "null" as the id.
	 */
	private String brandid;

	public void setBrandid(String brandid) {
		this.brandid = brandid;
	}

	@Override
	public HttpEntity getContent() throws EXServiceException {
		// A null body means every parameter travels in the query string.
		return null;
	}

	@Override
	public String getRequestUrl() {
		return "http://m.shop.example/bbs/index.php/App/Brand/brand_detail/?id=" + brandid;
	}

	@Override
	public BrandDetailResponse getResponse(InputStream inputStream,
			long contentLength, String contentEncoding)
			throws EXServiceException {
		BrandDetailResponse response = new BrandDetailResponse();
		try {
			JSONObject jsonObject = ResponseHandler.handleResponseObject(
					inputStream, response);
			response.setEncoding(contentEncoding);
			// A null object leaves the response without a Brand, so callers must allow for a
			// missing brand.
			if (jsonObject != null) {
				Brand brand = new Brand();
				Picture picture = new Picture();
				picture.setLogourl1(jsonObject.getString("show_img1_p"));
				picture.setLogourl2(jsonObject.getString("show_img2_p"));
				brand.setPicture(picture);
				// discount goes through JsonParserUtil, while the neighbouring fields use
				// getString. getString throws JSONException on a missing key, which aborts the
				// whole parse.
				brand.setDiscount(JsonParserUtil.readString(jsonObject,
						"discount"));
				brand.setBrandname(jsonObject.getString("brand_name"));
				// optJSONArray returns null when the key is absent or not an array. In that case
				// the brand keeps no goods list rather than failing.
				JSONArray jsonArray = jsonObject.optJSONArray("shoplist");
				if (jsonArray != null && jsonArray.length() > 0) {
					List<Goods> listgoods = new ArrayList<Goods>();
					JSONObject jsonObject2;
					Goods goods;
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObject2 = jsonArray.getJSONObject(i);
						goods = new Goods();
						goods.setNowPrice(jsonObject2.getString("cxj"));
						goods.setPicUrl(jsonObject2.getString("pic_url"));
						goods.setNumiid(jsonObject2.getLong("num_iid"));
						// Only an integer 1 marks tmall; a missing key defaults to 0, which gives
						// false.
						goods.setTmall(jsonObject2.optInt("tmall", 0) == 1);
						goods.setTitle(jsonObject2.getString("title"));
						goods.setDetailUrl(JsonParserUtil.readString(
								jsonObject2, "detail_url"));
						goods.setPrice(jsonObject2.getString("price"));
						goods.setZhekou(jsonObject2.getString("zhekou"));
						goods.setSale(jsonObject2.getString("sale"));
						// "sale" is read twice: as text for setSale, and as an int here, where
						// optInt gives 0 if the value is not numeric.
						goods.setSaleNum(jsonObject2.optInt("sale"));
						listgoods.add(goods);
					}
					brand.setGoods(listgoods);
				}
				response.setBrand(brand);
			}
		} catch (Exception e) {
			e.printStackTrace();
			catchResponseException(e);
		}
		return response;
	}

}
