/*
 * Saves a share post from an optional share id, key, order id, picture URLs, title and content.
 * getRequestUrl appends only the fields that are not blank, each as its own query parameter.
 * getResponse maps the reply's flag and errorInfo into a StoreSunSingleMessageResponse. Any subset
 * of the setters may be called, and unset fields are simply left out of the URL.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.base.utils.StringUtils;
import com.bravelix.taoapp.net.response.StoreSunSingleMessageResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class StoreSunSingleMessageResquest  extends
EXPostRequest<StoreSunSingleMessageResponse> {
	private String contents ;
	private String title;
	private String picUrls;
	private String orderId;
	private String key;
	private String shareId;
	public void setShareId(String sunsingleid) {
		this.shareId = sunsingleid;
	}
	public void setKey(String key) {
		this.key = key;
	}
	
	public void setOrderId(String oid) {
		this.orderId = oid;
	}

	/**
	 * The argument is stored here and later sent as fileurl_tmp.
	 */
	public void setPicUrls(String fileurl_tmp) {
		this.picUrls = fileurl_tmp;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	@Override
	public HttpEntity getContent() throws EXServiceException {
		return null;
	}

	@Override
	public String getRequestUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append("http://m.app.example/bbs/index.php/App/Shai/singleinsert");
		// Every parameter is written with a leading '&', so the query starts with "?&". With every
		// field blank, the URL ends in a bare "?".
		sb.append("?");
		if(StringUtils.isNotBlank(shareId)){
			// sid is the only optional value appended without dealParams.
			sb.append("&sid=");
			sb.append(shareId);
		}
		if(StringUtils.isNotBlank(key)){
			sb.append("&key=");
			sb.append(dealParams(key));
		}
		if(StringUtils.isNotBlank(orderId)){
			sb.append("&oid=");
			sb.append(dealParams(orderId));
		}
		if(StringUtils.isNotBlank(picUrls)){
			sb.append("&fileurl_tmp=");
			sb.append(dealParams(picUrls));
		}
		if(StringUtils.isNotBlank(title)){
			sb.append("&title=");
			sb.append(dealParams(title));
		}
		if(StringUtils.isNotBlank(contents)){
			sb.append("&content=");
			sb.append(dealParams(contents));
		}
		return sb.toString();
	}

	@Override
	public StoreSunSingleMessageResponse getResponse(InputStream input,
			long contentLength, String charsetFromRequest) throws EXServiceException {
		
		StoreSunSingleMessageResponse response = new StoreSunSingleMessageResponse();
		response.setEncoding(charsetFromRequest);
		try {
			JSONObject jRep = ResponseHandler.handleResponseObject(input, response);
			// A missing flag gives status 0 and a missing errorInfo gives an empty message.
			response.setStatus(jRep.optInt("flag"));
			response.setMsg(jRep.optString("errorInfo"));
		} catch (Exception e) {
			e.printStackTrace();
			catchResponseException(e);
		}
		return response;
	}
}
