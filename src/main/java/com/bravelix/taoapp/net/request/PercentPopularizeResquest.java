/*
 * Retrieves one page of promotion records and turns each JSON element into a Popularize object
 * held by a PercentPopularizeResponse. The caller sets key and pageid. getContent and
 * getRequestUrl both use them, as form fields and as query parameters under the same names key and
 * page_id. Every field is read with optString, so absent keys become empty strings and never stop
 * the loop.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.model.Popularize;
import com.bravelix.taoapp.net.response.PercentPopularizeResponse;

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

public class PercentPopularizeResquest extends EXPostRequest<PercentPopularizeResponse>{
	
	private String key;
	
	/**
	 * Page number. If it is unset, String.valueOf and concatenation send null as text.
	 */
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
	    nvps.add(new BasicNameValuePair("page_id", String.valueOf(pageid)));  
	    UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(nvps, this.getEncoding());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}

	@Override
	public String getRequestUrl() {
		// Example: key k1 and pageid 1 give .../tui_index/?key=k1&page_id=1.
		return "http://m.shop.example/bbs/index.php/App/tui/tui_index/?key="+key+"&page_id="+pageid;
	}

	@Override
	public PercentPopularizeResponse getResponse(InputStream inputStream,
			long contentLength, String contentEncoding)
			throws EXServiceException {
		PercentPopularizeResponse response = new PercentPopularizeResponse();
		response.setEncoding(contentEncoding);
		try {
			JSONArray jArray = ResponseHandler.handleResponseArray(inputStream, response);
			response.setEncoding(contentEncoding);
			// setPopularize is called only when at least one element was returned.
			if (jArray != null && jArray.length() > 0) {
				List<Popularize> dataList = new ArrayList<Popularize>();
				Popularize popularize;
				JSONObject jsonObject;
				for (int i = 0, size = jArray.length(); i < size; i++) {
					jsonObject = jArray.getJSONObject(i);
					popularize = new Popularize();

					// The server's state field is stored as dengji, while a separate status field
					// goes to status.
					popularize.setDengji(jsonObject.optString("state"));
					popularize.setMoney(jsonObject.optString("money"));
					popularize.setStatus(jsonObject.optString("status"));
					// addtime is stored in the time slot.
					popularize.setTime(jsonObject.optString("addtime"));
					popularize.setUsername(jsonObject.optString("username"));
					dataList.add(popularize);
				}
				response.setPopularize(dataList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception discards the partial list and is passed to the inherited
			// catchResponseException.
			catchResponseException(e);
		}
		return response;
	}
	
}
