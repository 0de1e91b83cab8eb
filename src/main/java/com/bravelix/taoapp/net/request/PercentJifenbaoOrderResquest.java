/*
 * Requests one page of jifenbao log entries, filtered by type, and maps each JSON element onto the
 * shared Order model. The caller sets key, pageid and type before sending. getContent and
 * getRequestUrl both read these fields, so the body and the URL carry the same three values.
 * getResponse fills only four Order slots from each element; every other Order field stays at its
 * default.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.base.utils.JsonParserUtil;
import com.bravelix.taoapp.model.Order;
import com.bravelix.taoapp.net.response.PercentIntegralOrderResponse;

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

public class PercentJifenbaoOrderResquest extends EXPostRequest<PercentIntegralOrderResponse>{
	
	private String key;
	
	/**
	 * Page number as an Integer. When it is unset, both String.valueOf and concatenation send the
	 * text null.
	 */
	private Integer pageid;
	
	/**
	 * Filter value passed through as a string under the type name, with no checking here.
	 */
	private String type;
	
	public void setKey(String key) {
		this.key = key;
	}

	public void setPageid(Integer pageid) {
		this.pageid = pageid;
	}
	
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public HttpEntity getContent() throws EXServiceException {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();  
	    nvps.add(new BasicNameValuePair("key", String.valueOf(key)));
	    nvps.add(new BasicNameValuePair("page_id", String.valueOf(pageid)));
	    nvps.add(new BasicNameValuePair("type", String.valueOf(type))); 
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
		// Example: key k1, pageid 2 and type 1 give
		// .../jifenbao_log_list/?key=k1&page_id=2&type=1.
		return "http://m.shop.example/bbs/index.php/App/Buylog/jifenbao_log_list/?key="+key+"&page_id="+pageid+"&type="+type;
	}

	@Override
	public PercentIntegralOrderResponse getResponse(InputStream inputStream,
			long contentLength, String contentEncoding)
			throws EXServiceException {
		PercentIntegralOrderResponse response = new PercentIntegralOrderResponse();
		response.setEncoding(contentEncoding);
		try {
			JSONArray jArray = ResponseHandler.handleResponseArray(inputStream, response);
			response.setEncoding(contentEncoding);
			// When the array is null or empty, no list is attached to the response.
			if (jArray != null && jArray.length() > 0) {
				List<Order> dataList = new ArrayList<Order>();
				Order order;
				JSONObject jsonObject;
				for (int i = 0, size = jArray.length(); i < size; i++) {
					jsonObject = jArray.getJSONObject(i);
					order = new Order();

					// The Order slots carry different data here. mingxi goes into beizhu and the
					// jifenbao amount goes into price, so screens reading this response must look
					// at price, not jifen.
					order.setBeizhu(JsonParserUtil.readString(jsonObject,"mingxi"));
					order.setPrice(JsonParserUtil.readString(jsonObject,"jifenbao"));
					order.setAddtime(JsonParserUtil.readString(jsonObject,"add_time"));
					order.setType(JsonParserUtil.readString(jsonObject,"type"));
					dataList.add(order);
				}
				response.setOrder(dataList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception discards the entries parsed so far and is handed to the inherited
			// catchResponseException.
			catchResponseException(e);
		}
		return response;
	}
	
}
