/*
 * Sends a key and an order id to the server as query parameters of a POST with no body, and reads
 * back a status and message. Callers set both fields before the URL is built, and getResponse
 * turns the JSON reply into a CommonResponse.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.net.response.CommonResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class TaobaoOrderIdSetRequest extends EXPostRequest<CommonResponse> {

	private String key;
	private String orderid;

	public TaobaoOrderIdSetRequest() {
		// The form content type is set once per instance, even though getContent supplies no
		// entity.
		this.headers.put("Content-Type", "application/x-www-form-urlencoded");
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	@Override
	public HttpEntity getContent() throws EXServiceException {
		return null;
	}

	@Override
	public String getRequestUrl() {
		return new StringBuilder("http://m.shopping-site.example/bbs/index.php/App/Member/find_dingid?key=").append(dealParams(key)).append("&orderid=").append(dealParams(orderid)).toString();
	}

	@Override
	public CommonResponse getResponse(InputStream inputStream, long length, String encoding) throws EXServiceException {
		CommonResponse response = new CommonResponse();
		response.setEncoding(encoding);
		try {
			JSONObject jRep = ResponseHandler.handleResponseObject(inputStream, response);
			// A reply without a status field counts as status 1, not 0.
			response.setStatus(jRep.optInt("status", 1));
			response.setMsg(jRep.optString("msg"));
		} catch (Exception e) {
			e.printStackTrace();
			catchResponseException(e);
		}
		return response;
	}
}
