/*
 * Calls the tui_url endpoint for the user given by key. key goes in the query string of a request
 * with no body. getResponse reads status and the "info" text into an EditAddressResponse.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.net.response.EditAddressResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class CreateTuiUrlResquest extends
		EXPostRequest<EditAddressResponse> {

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
		return "http://m.shop.example/bbs/index.php/App/tui/tui_url"+"?key="+key;
	}

	@Override
	public EditAddressResponse getResponse(InputStream inputStream,
			long contentLength, String contentEncoding)
			throws EXServiceException {
		EditAddressResponse response = new EditAddressResponse();
		response.setEncoding(contentEncoding);
		try {
			JSONObject jRep = ResponseHandler.handleResponseObject(inputStream,
					response);
			// Unlike the other requests here, a missing status defaults to 0, and the message
			// comes from "info" rather than "msg".
			response.setStatus(jRep.optInt("status", 0));
			response.setMsg(jRep.optString("info"));
		} catch (Exception e) {
			e.printStackTrace();
			catchResponseException(e);
		}
		return response;
	}

}
