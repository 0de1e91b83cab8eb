/*
 * Sends a content string, fixed at construction, and returns the content string from the server's
 * reply. The constructor argument goes through dealParams into the content query parameter.
 * getResponse stores the reply's content value as the data object of a SimpleObjectResponse.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.base.protocol.SimpleObjectResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class SignParamsRequest extends
		EXPostRequest<SimpleObjectResponse<String>> {
	private String params = null;

	public SignParamsRequest(String params) {
		this.params = params;
	}

	@Override
	public HttpEntity getContent() throws EXServiceException {
		return null;
	}

	@Override
	public String getRequestUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append("http://m.app.example/bbs/index.php/app/dui/duihuan_get?");
		sb.append("content=");
		sb.append(dealParams(params));
		return sb.toString();
	}

	@Override
	public SimpleObjectResponse<String> getResponse(InputStream input, long contentLength, String charsetFromRequest)
			throws EXServiceException {
		SimpleObjectResponse<String> httpResp = new SimpleObjectResponse<String>();
		httpResp.setEncoding(charsetFromRequest);
		try {
			JSONObject jobj = ResponseHandler.handleResponseObject(input, httpResp);
			// getString, unlike optString, throws when content is missing or null. Such a reply
			// leaves the data object unset and goes through catchResponseException.
			String str = jobj.getString("content");
			httpResp.setDataObj(str);
		} catch (Exception e) {
			e.printStackTrace();
			catchResponseException(e);
		}
		return httpResp;
	}
}
