/*
 * Asks the server to send a registration verification code to a phone number. The phone is placed
 * in the URL query, and getContent returns no body. getResponse copies status and info from the
 * returned JSON object into a VerificationCodeResponse.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.net.response.VerificationCodeResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class RegistVerificationCodeResquest extends EXPostRequest<VerificationCodeResponse>{

	private String phone;
	
	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	public HttpEntity getContent() throws EXServiceException {
		return null;
	}
    
	@Override
	public String getRequestUrl() {
		// The phone is appended as is, without going through encodeParam. Example: phone 123 gives
		// .../sedregphone?phone=123.
		return "http://m.shop.example/bbs/index.php/App/Account/sedregphone?phone="+phone;
	}

	@Override
	public VerificationCodeResponse getResponse(InputStream inputStream,
			long contentLength, String contentEncoding)
			throws EXServiceException {
		VerificationCodeResponse response = new VerificationCodeResponse();
		response.setEncoding(contentEncoding);
		try {
			JSONObject jRep = ResponseHandler.handleResponseObject(inputStream, response);
			// optInt and optString without defaults give 0 and an empty string when the keys are
			// absent.
			response.setStatus(jRep.optInt("status"));	
			response.setMsg(jRep.optString("info"));
		} catch (Exception e) {
			e.printStackTrace();
			// Parsing failures go to the inherited catchResponseException after the stack trace is
			// printed.
			catchResponseException(e);
		}
		return response;
	}

}
