/*
 * Fetches one page of goods for the user key set on this request. getResponse builds each Goods by
 * hand from the array elements instead of using Goods.fromJson. Only title, pic_url, link_url and
 * id are copied, and the list is attached once the loop is done.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.net.response.SunSingleNoListResponse;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class SunSingleNoListResquest extends
		EXPostRequest<SunSingleNoListResponse> {

	private String key;
	/**
	 * Defaults to 0 when setPageId is not called.
	 */
	private int pageId;

	public void setPageId(int pageId) {
		this.pageId = pageId;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public HttpEntity getContent() throws EXServiceException {
		return null;
	}

	@Override
	public String getRequestUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append("http://m.app.example/bbs/index.php/App/Shai/nopostsinglelist?");
		sb.append("key=");
		sb.append(key);
		sb.append("&");
		sb.append("page_id=");
		sb.append(pageId);

		return sb.toString();
	}

	@Override
	public SunSingleNoListResponse getResponse(InputStream input,
			long contentLength, String charsetFromRequest)
			throws EXServiceException {

		SunSingleNoListResponse response = new SunSingleNoListResponse();
		try {
			JSONArray jArray = ResponseHandler.handleResponseArray(input,
					response);
			// The encoding is set only after handleResponseArray returns, so it stays unset if
			// that call fails.
			response.setEncoding(charsetFromRequest);

			List<Goods> dataList = new ArrayList<Goods>();
			int size = jArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObject = jArray.getJSONObject(i);
				Goods goods = new Goods();
				goods.setTitle(jsonObject.optString("title"));
				goods.setPicUrl(jsonObject.optString("pic_url"));
				goods.setLinkUrl(jsonObject.optString("link_url"));
				// optLong gives 0 for a missing or non-numeric id, and optString gives an empty
				// string for missing text fields.
				goods.setId(jsonObject.optLong("id"));
				dataList.add(goods);
			}
			// The list is attached only after every element parses, so a failure inside the loop
			// leaves the goods list unset.
			response.setGoodlist(dataList);

		} catch (Exception e) {
			e.printStackTrace();
			catchResponseException(e);
		}

		return response;
	}
}
