/*
 * Submits a key plus optional question and touch text as a UTF-8 form, and maps the server's
 * success flag onto a TuCaoResponse. The key travels twice, in the query string and in the form
 * body. getResponse turns success 1 into status 0 with isSucces true; any other value copies the
 * error code into status.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.base.utils.StringUtils;
import com.bravelix.taoapp.net.response.TuCaoResponse;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TuCaoRequest extends EXPostRequest<TuCaoResponse> {

	private String key;
	private String question;
	private String touch;

	public void setKey(String key) {
		this.key = key;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public void setTouch(String touch) {
		this.touch = touch;
	}

	@Override
	public HttpEntity getContent() throws EXServiceException {
		UrlEncodedFormEntity entity = null;
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("key", key));
			// Blank question or touch values are left out of the form entirely rather than sent
			// empty.
			if (StringUtils.isNotBlank(question)) {
				params.add(new BasicNameValuePair("question", question));
			}
			if (StringUtils.isNotBlank(touch)) {
				params.add(new BasicNameValuePair("touch", touch));
			}
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			catchRequestException(e);
		}
		return entity;
	}

	@Override
	public String getRequestUrl() {
		return new StringBuilder("http://m.shopping-site.example/bbs/index.php/app/member/spit?key=").append(dealParams(key)).toString();
	}

	@Override
	public TuCaoResponse getResponse(InputStream inputStream, long length, String encoding) throws EXServiceException {
		TuCaoResponse response = new TuCaoResponse();
		response.setEncoding(encoding);
		try {
			JSONObject jRep = ResponseHandler.handleResponseObject(inputStream, response);
			// The info field becomes the message, or an empty string when it is absent.
			response.setMsg(jRep.optString("info", ""));
			int success = jRep.optInt("success", 0);
			if (success == 1) {
				response.setStatus(0);
				response.setSucces(true);
			} else {
				// For example, success 0 with error 3 gives status 3. When both fields are
				// missing, status stays 0 while isSucces stays false, so isSucces, not status,
				// tells whether the call succeeded.
				response.setStatus(jRep.optInt("error", 0));
			}
		} catch (Exception e) {
			e.printStackTrace();
			catchResponseException(e);
		}
		return response;
	}
}
