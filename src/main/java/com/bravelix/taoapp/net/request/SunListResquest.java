/*
 * Fetches one page of share posts. setId stores the page number, which getRequestUrl sends as
 * page_id. getResponse turns each object of the returned JSON array into a ShareContent in the
 * response's data list.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.base.protocol.SimpleListResponse;
import com.bravelix.taoapp.model.ShareContent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class SunListResquest extends
		EXPostRequest<SimpleListResponse<ShareContent>> {
	/**
	 * Held as a string and appended without encoding, so if setId is never called the page_id
	 * value is "null".
	 */
	private String page_id;

	public void setId(String id) {
		this.page_id = id;
	}

	@Override
	public HttpEntity getContent() throws EXServiceException {
		return null;
	}

	@Override
	public String getRequestUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append("http://m.app.example/bbs/index.php/App/Shai/?");
		sb.append("page_id=");
		sb.append(page_id);
		return sb.toString();
	}

	@Override
	public SimpleListResponse<ShareContent> getResponse(InputStream input,
			long contentLength, String charsetFromRequest) throws EXServiceException {

		SimpleListResponse<ShareContent> response = new SimpleListResponse<ShareContent>();
		response.setEncoding(charsetFromRequest);
		try {
			JSONArray jArray = ResponseHandler.handleResponseArray(input, response);

			List<ShareContent> dataList = new ArrayList<ShareContent>();

			// The list is attached before the loop, so entries parsed before a failure stay on the
			// response.
			response.setDataList(dataList);
			int size = jArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				dataList.add(ShareContent.fromJson(jObj));
			}

		} catch (Exception e) {
			e.printStackTrace();
			catchResponseException(e);
		}
		return response;
	}
}
