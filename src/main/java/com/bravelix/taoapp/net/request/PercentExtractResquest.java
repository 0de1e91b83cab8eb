/*
 * Loads a page of Extract records. key and page_id are sent both as form fields and as URL query
 * parameters. Each element of the returned array is mapped onto an Extract holding money, status
 * and time strings.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.model.Extract;
import com.bravelix.taoapp.net.response.PercentExtractResponse;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PercentExtractResquest extends EXPostRequest<PercentExtractResponse> {

	private String key;
	private Integer pageid;

	public void setKey(String key) {
		this.key = key;
	}

	public void setPageid(Integer pageid) {
		this.pageid = pageid;
	}

	@Override
	public HttpEntity getContent() throws EXServiceException {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("key", String.valueOf(key)));
		// The page number is posted under "page_id", not "id".
		nvps.add(new BasicNameValuePair("page_id", String.valueOf(pageid)));

		UrlEncodedFormEntity entity = null;
		try {
			// If the charset is unsupported, the exception is only printed and the method returns
			// null.
			entity = new UrlEncodedFormEntity(nvps, getEncoding());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}

	@Override
	public String getRequestUrl() {
		// Concatenated without encoding: key "abc" and page 1 give "?key=abc&page_id=1".
		return "http://m.app-server.example/bbs/index.php/App/tui/tui_cash/?key="
				+ key + "&page_id=" + pageid;

	}

	@Override
	public PercentExtractResponse getResponse(InputStream inputStream,
			long contentLength, String contentEncoding)
			throws EXServiceException {
		PercentExtractResponse response = new PercentExtractResponse();
		response.setEncoding(contentEncoding);
		try {
			JSONArray jArray = ResponseHandler.handleResponseArray(inputStream,
					response);
			// This sets the same encoding again after parsing, so the value is unchanged.
			response.setEncoding(contentEncoding);
			// A null or empty array leaves the extract list unset, and the list is attached only
			// after every element has parsed.
			if (jArray != null && jArray.length() > 0) {
				List<Extract> dataList = new ArrayList<Extract>();
				int size = jArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObject = jArray.getJSONObject(i);
					Extract extract = new Extract();
					// "cash" becomes the money and "addtime" the time. Missing keys become empty
					// strings through optString.
					extract.setMoney(jsonObject.optString("cash"));
					extract.setStatus(jsonObject.optString("status"));
					extract.setTime(jsonObject.optString("addtime"));
					dataList.add(extract);
				}
				response.setExtract(dataList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.catchResponseException(e);
		}
		return response;
	}

}
