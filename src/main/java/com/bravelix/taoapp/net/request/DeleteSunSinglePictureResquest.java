/*
 * Builds a form-encoded POST that sends one filename to a fixed endpoint and reads a numeric flag
 * from the reply. The caller sets the filename before the request framework asks for the body
 * through getContent. getResponse then parses the reply as a JSON object through ResponseHandler
 * and copies its flag into a new response object.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.net.response.DeleteSunSinglePictureResponse;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DeleteSunSinglePictureResquest extends
		EXPostRequest<DeleteSunSinglePictureResponse> {

	/**
	 * Only request parameter; getContent reads it when the body is built, so it has to be set
	 * beforehand.
	 */
	private String filename;

	public void setFilename(String filename) {
		this.filename = filename;
	}

	@Override
	public HttpEntity getContent() throws EXServiceException {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// String.valueOf turns an unset filename into the text null instead of leaving the field
		// out.
		nvps.add(new BasicNameValuePair("filename", String.valueOf(filename)));
		UrlEncodedFormEntity entity;
		try {
			// The body is encoded with the charset that the base request's getEncoding returns.
			entity = new UrlEncodedFormEntity(nvps, getEncoding());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			entity = null;
		}
		return entity;
	}

	@Override
	public String getRequestUrl() {
		return "http://m.shop.example/bbs/index.php/App/Shai/singdel";
	}

	@Override
	public DeleteSunSinglePictureResponse getResponse(InputStream inputStream,
			long contentLength, String contentEncoding)
			throws EXServiceException {
		DeleteSunSinglePictureResponse response = new DeleteSunSinglePictureResponse();
		// The reply's content encoding is recorded on the response before any parsing starts.
		response.setEncoding(contentEncoding);
		try {

			JSONObject jRep = ResponseHandler.handleResponseObject(inputStream,
					response);
			// a missing or non-numeric flag is reported as a response error
			response.setFlag(jRep.getInt("flag"));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing flag, goes to catchResponseException; if that call
			// returns, the partly filled response is still returned.
			catchResponseException(e);
		}
		return response;
	}

}
