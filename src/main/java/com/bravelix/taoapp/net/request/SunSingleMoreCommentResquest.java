/*
 * Loads one page of comments for a share post, identified by page_id and sid in the query string.
 * getResponse reads a JSON array and turns each element into a Comment on the response's comment
 * list.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.model.Comment;
import com.bravelix.taoapp.net.response.SunSingleMoreCommentResponse;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class SunSingleMoreCommentResquest  extends EXPostRequest<SunSingleMoreCommentResponse> {

	private String sunsigleid;
	
	/**
	 * This is an Integer rather than an int, so if setPage_id is never called the URL carries
	 * page_id=null.
	 */
	private Integer page_id;

	public void setPage_id(Integer page_id) {
		this.page_id = page_id;
	}

	public void setSunsigleid(String sunsigleid) {
		this.sunsigleid = sunsigleid;
	}

	@Override
	public HttpEntity getContent() throws EXServiceException {
		return null;
	}

	@Override
	public String getRequestUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append("http://m.app.example/bbs/index.php/App/Shai/commentajax?");
		sb.append("page_id=");
		sb.append(page_id);
		sb.append("&");
		sb.append("sid=");
		sb.append(sunsigleid);

		return sb.toString();
	}

	@Override
	public SunSingleMoreCommentResponse getResponse(InputStream input,
			long contentLength, String charsetFromRequest) throws EXServiceException {
		
		// The response is created inside the try block. If its constructor threw,
		// catchResponseException would run with response still null, and null would be returned.
		SunSingleMoreCommentResponse response = null;
		try {
			response = new SunSingleMoreCommentResponse();
			response.setEncoding(charsetFromRequest);
			JSONArray jArray = ResponseHandler.handleResponseArray(input, response);

			List<Comment> dataList = new ArrayList<Comment>();
			response.setComments(dataList);
			// A null or empty array returns early, with an empty but non-null comment list already
			// attached.
			if (jArray == null || jArray.length() <= 0) {
				return response;
			}
			int size = jArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				dataList.add(Comment.fromJson(jObj));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			catchResponseException(e);
		}

		return response;
	}

}
