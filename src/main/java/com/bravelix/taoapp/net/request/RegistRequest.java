/*
 * Registers an account by passing every value in the URL query string; getContent supplies no
 * body. The caller sets the fields before the request is sent. getResponse reads a message and a
 * status code from the returned JSON object into a RegistResponse.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.net.response.RegistResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class RegistRequest extends EXPostRequest<RegistResponse>{
	private String code;
	private String phone;
	private String password;
	private String againpassword;
	private String verifycode;
	private String imei;
	
	
	public void setCode(String code) {
		this.code = code;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setAgainpassword(String againpassword) {
		this.againpassword = againpassword;
	}
	public void setVerifycode(String verifycode) {
		this.verifycode = verifycode;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}

	@Override
	public HttpEntity getContent() throws EXServiceException {
		// Returns null, so any body value must travel in the query string built by getRequestUrl.
		return null;
	}

	@Override
	public String getRequestUrl() {
		// The code field is sent as verifycode, and phone is sent twice, as username and as sign.
		// Each value passes through the inherited encodeParam.
		return "http://m.shop.example/bbs/index.php/App/Account/reg?act=2&verifycode="+encodeParam(code)+"&username="+encodeParam(phone)+"&sign="+encodeParam(phone)+"&password="+encodeParam(password)+"&imei="+encodeParam(imei);
	}

	@Override
	public RegistResponse getResponse(InputStream inputStream,
			long contentLength, String contentEncoding)
			throws EXServiceException {
		RegistResponse response = new RegistResponse();
		response.setEncoding(contentEncoding);
		try {
			JSONObject jRep = ResponseHandler.handleResponseObject(inputStream, response);
			// Absent keys default to an empty message and status 0. A null object from
			// handleResponseObject would throw here and be handled by the catch below.
			response.setMsg(jRep.optString("info", ""));	
			// The status is read from the key stauts, so the 0 default applies whenever the server
			// uses a different name.
			response.setStatus(jRep.optInt("stauts", 0));
		} catch (Exception e) {
			e.printStackTrace();
			catchResponseException(e);
		}
		return response;
	}

}
