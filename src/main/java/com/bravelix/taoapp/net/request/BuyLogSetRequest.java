/*
 * Records a purchase log entry. key, orderid, ismian and goodsid all go into the query string of a
 * request with no body. getResponse copies status and msg from the returned JSON into a
 * CommonResponse.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.net.response.CommonResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class BuyLogSetRequest extends EXPostRequest<CommonResponse> {

	private String key;
	private String orderid;
	/**
	 * Defaults to 0 when unset, as goodsid does; the 0 is then sent in the URL.
	 */
	private int ismian;
	private long goodsid;

	public BuyLogSetRequest() {
		// The form Content-Type header is set once per instance, even though getContent sends no
		// body.
		headers.put("Content-Type", "application/x-www-form-urlencoded");
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setIsmian(int ismian) {
		this.ismian = ismian;
	}

	public void setGoodsid(long goodsid) {
		this.goodsid = goodsid;
	}

	@Override
	public HttpEntity getContent() throws EXServiceException {
		return null;
	}

	@Override
	public String getRequestUrl() {
		return "http://m.shop.example/bbs/index.php/App/Buylog/buy_log_add?key=" + key + "&orderid=" + orderid
				+ "&ismian=" + ismian + "&goodsid=" + goodsid;
	}

	@Override
	public CommonResponse getResponse(InputStream inputStream,
			long contentLength, String contentEncoding)
			throws EXServiceException {
		CommonResponse response = new CommonResponse();
		response.setEncoding(contentEncoding);
		try {
			JSONObject jRep = ResponseHandler.handleResponseObject(inputStream,
					response);
			// A missing status defaults to 1, and a missing msg becomes an empty string.
			response.setStatus(jRep.optInt("status", 1));
			response.setMsg(jRep.optString("msg"));
		} catch (Exception e) {
			e.printStackTrace();
			catchResponseException(e);
		}
		return response;
	}

}
