/*
 * Loads one page of jingbao orders and converts each JSON element into an Order held by a
 * PercentIntegralOrderResponse. The caller sets key and pageid. getContent sends them as form
 * fields key and page_id, and getRequestUrl repeats them in the query string. getResponse copies a
 * wider set of fields than the other order requests, including the binding flag and the pay time.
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

public class PercentJingbaoOrderResquest extends EXPostRequest<PercentIntegralOrderResponse>{
	
	private String key;
	
	/**
	 * Page number. A null value is sent literally as null by String.valueOf and by concatenation.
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
		// Example: key k1 and pageid 3 give .../jingbao_dingdan//?key=k1&page_id=3.
		return "http://m.shop.example/bbs/index.php/App/Member/jingbao_dingdan//?key="+key+"&page_id="+pageid;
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
			// The list is created and set only for a non-empty array; otherwise setOrder is never
			// called.
			if (jArray != null && jArray.length() > 0) {
				List<Order> dataList = new ArrayList<Order>();
				Order order;
				JSONObject jsonObject;
				for (int i = 0, size = jArray.length(); i < size; i++) {
					jsonObject = jArray.getJSONObject(i);
					order = new Order();

					// ding_id is stored in bianhao and id in id, not in orderid as other order
					// requests do, so the two identifiers land in different slots.
					order.setBianhao(jsonObject.optString("ding_id"));
					order.setId(jsonObject.optInt("id"));
					order.setImg(jsonObject.optString("img"));
					order.setNick(jsonObject.optString("nick"));
					order.setTitle(jsonObject.optString("title"));
					order.setState(jsonObject.optString("state"));
					order.setImageurl(jsonObject.optString("img_url"));
					// is_bind read with optInt becomes 0 when absent or non-numeric, so a missing
					// flag looks the same as an explicit 0.
					order.setIsbind(jsonObject.optInt("is_bind"));
					order.setBeizhu(JsonParserUtil.readString(jsonObject,"beizhu"));
					order.setJifen(JsonParserUtil.readString(jsonObject,"jifen"));
					// The server's money field is stored in price.
					order.setPrice(JsonParserUtil.readString(jsonObject,"money"));
					order.setAddtime(jsonObject.optString("add_time"));
					order.setPaytime(jsonObject.optString("pay_time"));
					dataList.add(order);
				}
				response.setOrder(dataList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception drops the partial list and goes to the inherited
			// catchResponseException.
			catchResponseException(e);
		}
		return response;
	}
	
}
