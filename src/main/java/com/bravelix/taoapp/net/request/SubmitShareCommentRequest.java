/*
 * Posts a comment on a share post by sending the post id, user key, client ip and comment text in
 * the query string. The reply's flag and errorInfo are read into a SubmitShareCommentResponse.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.net.response.SubmitShareCommentResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class SubmitShareCommentRequest  extends
EXPostRequest<SubmitShareCommentResponse> {
	private String id;
	private String contents;
	private String key;
	private String ip;
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setContents(String contents) {
		this.contents = contents;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	@Override
	public HttpEntity getContent() throws EXServiceException {
		return null;
	}

	@Override
	public String getRequestUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append("http://m.app.example/bbs/index.php/App/Shai/comment?");
		// Only the comment text passes through dealParams. Id, key and ip are appended unchanged,
		// so any of them left unset appears as "null".
		sb.append("id=");
		sb.append(id);
		sb.append("&");
		sb.append("key=");
		sb.append(key);
		sb.append("&");
		sb.append("ip=");
		sb.append(ip);
		sb.append("&");
		sb.append("content=");
		sb.append(dealParams(contents));
		return sb.toString();
	}

	@Override
	public SubmitShareCommentResponse getResponse(InputStream input,
			long contentLength, String charsetFromRequest) throws EXServiceException {
		
		SubmitShareCommentResponse response = new SubmitShareCommentResponse();
		response.setEncoding(charsetFromRequest);
		try {
			JSONObject jRep = ResponseHandler.handleResponseObject(input, response);
			// A missing flag defaults to 1, not 0, so a reply without flag is read the same as one
			// that sends flag 1.
			response.setFlag(jRep.optInt("flag", 1));
			response.setMsg(jRep.optString("errorInfo"));
		} catch (Exception e) {
			e.printStackTrace();
			catchResponseException(e);
		}
		return response;
	}
}
