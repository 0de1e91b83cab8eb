/*
 * Fetches the member profile for a key passed in the URL query, with no body posted. The fields of
 * the returned JSON object are copied one by one onto a PercentContentResponse.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.net.response.PercentContentResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class PercentContentResquest extends EXPostRequest<PercentContentResponse> {

	private String key;

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public HttpEntity getContent() throws EXServiceException {
		return null;
	}

	@Override
	public String getRequestUrl() {
		return "http://m.app-server.example/bbs/index.php/App/Member/?key=" + key;
	}

	@Override
	public PercentContentResponse getResponse(InputStream inputStream,
			long contentLength, String contentEncoding)
			throws EXServiceException {

		PercentContentResponse response = new PercentContentResponse();
		response.setEncoding(contentEncoding);
		try {
			JSONObject jRep = ResponseHandler.handleResponseObject(inputStream,
					response);

			response.setName(jRep.optString("username"));
			response.setPoints(jRep.optString("jifen"));
			response.setPhone(jRep.optString("phone", ""));
			// Only the integer 1 makes seller true; a missing key or any other value gives false.
			response.setSeller(jRep.optInt("seller", 0) == 1);
			response.setMsg(jRep.optString("info"));
			// The status comes from the "error" key and the message from "info". A missing error
			// yields 0, optInt's default.
			response.setStatus(jRep.optInt("error"));
			response.setMoney(jRep.optString("money"));
			response.setMobile(jRep.optString("mobile"));
			response.setAlipayAccount(jRep.optString("alipayaccount"));
			response.setAlipayUsername(jRep.optString("alipayusername"));
			response.setAdvertiseUrl(jRep.optString("advertise_url"));
			response.setJifenbao(jRep.optString("jifenbao"));
			// miansy has an explicit default of 0, and noread_count gets optInt's own default of 0
			// when absent.
			response.setMiansy(jRep.optInt("miansy", 0));
			response.setNoreadCount(jRep.optInt("noread_count"));
			
		} catch (Exception e) {
			e.printStackTrace();
			this.catchResponseException(e);
		}
		return response;
	}

}
