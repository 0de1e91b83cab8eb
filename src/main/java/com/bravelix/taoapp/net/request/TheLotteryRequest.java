/*
 * Posts a single id as a URL-encoded form to a fixed endpoint and wraps the reply in a
 * TheLotteryResponse. The id must be set before getContent runs, because the endpoint URL carries
 * no parameters of its own.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.net.response.TheLotteryResponse;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class TheLotteryRequest extends EXPostRequest<TheLotteryResponse> {

	private Integer id;

	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	public HttpEntity getContent() throws EXServiceException {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// String.valueOf on an unset Integer yields the text null, so that is what the server
		// receives.
		nvps.add(new BasicNameValuePair("id", String.valueOf(id)));
		UrlEncodedFormEntity urlEncodedFormEntity = null;
		try {
			urlEncodedFormEntity = new UrlEncodedFormEntity(nvps, getEncoding());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return urlEncodedFormEntity;

	}

	@Override
	public String getRequestUrl() {
		return new StringBuilder("http://m.shopping-site.example/bbs/index.php/App/Member/zidong/").toString();
	}

	@Override
	public TheLotteryResponse getResponse(InputStream inputStream, long length, String encoding) throws EXServiceException {
		TheLotteryResponse response = new TheLotteryResponse();
		response.setEncoding(encoding);
		try {
			// The parsed JSON is not kept; only what handleResponseObject writes into the response
			// is returned.
			ResponseHandler.handleResponseObject(inputStream, response);
		} catch (Exception e) {
			e.printStackTrace();
			catchResponseException(e);
		}
		return response;
	}
}
