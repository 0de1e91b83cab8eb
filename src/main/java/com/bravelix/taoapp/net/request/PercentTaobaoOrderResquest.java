/*
 * Lists one page of shopping orders, filtered by is_fan, and maps each JSON element into an Order
 * in a PercentIntegralOrderResponse. The caller sets key, pageid and isfan. getContent and
 * getRequestUrl put the same three values into the form body and the query string. Unlike the
 * sibling requests, getResponse uses strict getters for checked and fxje, so one malformed element
 * fails the whole page.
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

public class PercentTaobaoOrderResquest extends EXPostRequest<PercentIntegralOrderResponse>{
	
	private String key;
	
	/**
	 * Filter flag kept as a string and sent under is_fan. An unset value becomes the text null.
	 */
	private String isfan;
	
	private Integer pageid;

	public void setKey(String key) {
		this.key = key;
	}

	public void setPageid(Integer pageid) {
		this.pageid = pageid;
	}
	
	public void setIsfan(String isfan) {
		this.isfan = isfan;
	}

	@Override
	public HttpEntity getContent() throws EXServiceException {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();  
	    nvps.add(new BasicNameValuePair("key", String.valueOf(key))); 
	    nvps.add(new BasicNameValuePair("page_id", String.valueOf(pageid))); 
	    nvps.add(new BasicNameValuePair("is_fan", String.valueOf(isfan))); 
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
		// Example: key k1, pageid 2 and isfan 1 give
		// .../tao_order_list/?key=k1&page_id=2&is_fan=1.
		return "http://m.shop.example/bbs/index.php/App/Buylog/tao_order_list/?key="+key+"&page_id="+pageid+"&is_fan="+isfan;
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
			if (jArray != null && jArray.length() > 0) {
				List<Order> dataList = new ArrayList<Order>();
				Order taobaoorder;
				JSONObject jsonObject;
				for (int i = 0, size = jArray.length(); i < size; i++) {
					jsonObject = jArray.getJSONObject(i);
					taobaoorder = new Order();
					
					// trade_id fills bianhao, and real_pay_fee fills price.
					taobaoorder.setBianhao(JsonParserUtil.readString(jsonObject,"trade_id"));
					taobaoorder.setJifen(JsonParserUtil.readString(jsonObject,"jifen"));
					taobaoorder.setPrice(JsonParserUtil.readString(jsonObject,"real_pay_fee"));
					taobaoorder.setAddtime(JsonParserUtil.readString(jsonObject,"pay_time"));
					// The jifenbao amount is stored in or_comm rather than jifen, which holds the
					// separate jifen field.
					taobaoorder.setOr_comm(JsonParserUtil.readString(jsonObject,"jifenbao"));
					// getInt throws when checked is absent or not numeric. Unlike optInt, this
					// ends the loop and jumps to the catch below.
					taobaoorder.setChecked(jsonObject.getInt("checked"));
					
					taobaoorder.setFantime(JsonParserUtil.readString(jsonObject,"fan_time"));
					// getDouble also throws on a missing or non-numeric fxje, with the same effect
					// of losing every order on the page.
					taobaoorder.setFxje(jsonObject.getDouble("fxje"));
					dataList.add(taobaoorder);
				}
				response.setOrder(dataList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The exception is handed to the inherited catchResponseException, and no order list
			// is set.
			catchResponseException(e);
		}
		return response;
	}
	
}
