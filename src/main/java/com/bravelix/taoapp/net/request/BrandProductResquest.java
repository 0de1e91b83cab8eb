/*
 * Requests one page of brand listings filtered by tag. The returned JSON array becomes a list of
 * Brand objects, each with pictures, discount, down time, goods count and an optional list of
 * preview Goods. page_id and tag are sent twice: once as a form body that getContent builds in the
 * request encoding, and once in the query string from getRequestUrl. After a successful parse the
 * response always carries a brand list, which is empty when the array is null.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.base.utils.JsonParserUtil;
import com.bravelix.taoapp.model.Brand;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.model.Picture;
import com.bravelix.taoapp.net.response.BrandProductResponse;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 品牌列表
 * 
 */
public class BrandProductResquest extends EXPostRequest<BrandProductResponse> {
	/**
	 * A boxed Integer; if unset, both String.valueOf and concatenation send the text "null".
	 */
	private Integer page_id;
	private String tag;

	public void setPage_id(Integer page_id) {
		this.page_id = page_id;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public HttpEntity getContent() throws EXServiceException {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("page_id", String.valueOf(page_id)));
		nvps.add(new BasicNameValuePair("tag", String.valueOf(tag)));
		UrlEncodedFormEntity entity;
		try {
			// If the encoding is unsupported, the body falls back to null and the error is only
			// printed.
			entity = new UrlEncodedFormEntity(nvps, getEncoding());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			entity = null;
		}
		return entity;
	}

	@Override
	public String getRequestUrl() {
		return "http://m.shop.example/bbs/index.php/App/Brand/?page_id=" + page_id + "&tag=" + tag;
	}

	@Override
	public BrandProductResponse getResponse(InputStream inputStream,
			long contentLength, String contentEncoding)
			throws EXServiceException {
		BrandProductResponse response = new BrandProductResponse();
		try {
			JSONArray jArray = ResponseHandler.handleResponseArray(inputStream,
					response);
			response.setEncoding(contentEncoding);
			// Created before the null check, so a successful parse always leaves a list on the
			// response, never null.
			List<Brand> dataList = new ArrayList<Brand>();
			if (jArray != null) {
				int size = jArray.length();
				Brand brand;
				JSONObject jsonObject;
				JSONArray array;
				List<Goods> listgoods;
				JSONObject object;
				Picture picture;
				Goods goods;
				for (int i = 0; i < size; i++) {
					jsonObject = jArray.getJSONObject(i);
					brand = new Brand();
					brand.setId(jsonObject.getString("id"));
					brand.setBrandname(jsonObject.getString("brand_name"));
					brand.setDiscount(jsonObject.getString("discount"));
					// A missing down_time becomes 0 rather than an error. The getString calls
					// around it throw on a missing key and abort the whole list.
					brand.setDown_time(jsonObject.optLong("down_time", 0));
					brand.setGoodscount(jsonObject.getString("count"));
					picture = new Picture();
					picture.setLogourl1(jsonObject.getString("show_img1_p"));
					picture.setLogourl2(jsonObject.getString("show_img2_p"));
					brand.setPicture(picture);
					// Brands whose productlist is missing or empty keep no goods list.
					array = jsonObject.optJSONArray("productlist");
					if (array != null && array.length() > 0) {
						listgoods = new ArrayList<Goods>();
						for (int j = 0; j < array.length(); j++) {
							object = array.getJSONObject(j);
							goods = new Goods();
							goods.setNumiid(object.getLong("num_iid"));
							// cxj uses optString, so a missing value becomes an empty string.
							// pic_url and zhekou are required and throw when absent.
							goods.setNowPrice(object.optString("cxj"));
							goods.setPicUrl(object.getString("pic_url"));
							goods.setZhekou(object.getString("zhekou"));
							goods.setDetailUrl(JsonParserUtil.readString(
									object, "detail_url"));
							listgoods.add(goods);
						}
						brand.setGoods(listgoods);
					}
					dataList.add(brand);
				}
			}
			// Reached only when every element parsed. Any exception skips this line, and the
			// response then holds no brands.
			response.setBrands(dataList);
		} catch (Exception e) {
			e.printStackTrace();
			catchResponseException(e);
		}
		return response;
	}

}
