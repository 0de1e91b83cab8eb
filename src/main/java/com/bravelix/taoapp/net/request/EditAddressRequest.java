/*
 * Updates the user's address by posting a UTF-8 form body to a URL with no parameters. key is
 * always sent. Each address field is sent only when StringUtils.isNotBlank accepts it, so unset
 * fields are left out of the form instead of being sent empty. getResponse reads the status and
 * the "success" text from the returned JSON.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.base.utils.StringUtils;
import com.bravelix.taoapp.net.response.EditAddressResponse;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EditAddressRequest extends EXPostRequest<EditAddressResponse> {

	private String key;
	private String realname;
	private String citycode;
	private String sheng;
	private String shi;
	private String xian;
	private String phone;
	private String address;

	public EditAddressRequest() {
		// Matches the form-encoded body that getContent builds.
		headers.put("Content-Type", "application/x-www-form-urlencoded");
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public void setSheng(String sheng) {
		this.sheng = sheng;
	}

	public void setShi(String shi) {
		this.shi = shi;
	}

	public void setXian(String xian) {
		this.xian = xian;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public HttpEntity getContent() throws EXServiceException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		UrlEncodedFormEntity entity;
		try {
			// key is added without the blank check, so it is sent even when unset.
			pairs.add(new BasicNameValuePair("key", key));
			// This check and the ones below decide which fields appear in the form. A field that
			// fails the check is absent from the body, not sent blank.
			if (StringUtils.isNotBlank(realname)) {
				pairs.add(new BasicNameValuePair("realname", realname));
			}
			if (StringUtils.isNotBlank(citycode)) {
				pairs.add(new BasicNameValuePair("citycode", citycode));
			}
			if (StringUtils.isNotBlank(sheng)) {
				pairs.add(new BasicNameValuePair("sheng", sheng));
			}
			if (StringUtils.isNotBlank(shi)) {
				pairs.add(new BasicNameValuePair("shi", shi));
			}
			if (StringUtils.isNotBlank(xian)) {
				pairs.add(new BasicNameValuePair("xian", xian));
			}
			if (StringUtils.isNotBlank(phone)) {
				pairs.add(new BasicNameValuePair("phone", phone));
			}
			if (StringUtils.isNotBlank(address)) {
				pairs.add(new BasicNameValuePair("address", address));
			}
			// Uses a fixed UTF-8 charset, unlike the other form requests here, which use
			// getEncoding.
			entity = new UrlEncodedFormEntity(pairs, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Failure here is reported through catchRequestException, and the body falls back to
			// null.
			catchRequestException(e);
			entity = null;
		}
		return entity;
	}

	@Override
	public String getRequestUrl() {
		return "http://m.shop.example/bbs/index.php/App/Member/changeaddress/";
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
			// A missing status defaults to 1, and the message is taken from the "success" key
			// rather than "msg".
			response.setStatus(jRep.optInt("status", 1));
			response.setMsg(jRep.optString("success"));
		} catch (Exception e) {
			e.printStackTrace();
			catchResponseException(e);
		}
		return response;
	}

}
