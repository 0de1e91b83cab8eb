/*
 * Posts the user key as a form field and parses the reply, a JSON array, into a list of Goods on a
 * PercenCententAuticionRecordResponse. Goods.fromJson converts each array element in order, so the
 * list keeps the server's ordering.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.net.response.PercenCententAuticionRecordResponse;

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

/**
 * 抢手宝拍记录
 *
 */
public class percentCententAuticionRecordResquest extends EXPostRequest<PercenCententAuticionRecordResponse> {

	private String key;

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public HttpEntity getContent() throws EXServiceException {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// String.valueOf sends an unset key as the text null.
		nvps.add(new BasicNameValuePair("key", String.valueOf(key)));
		UrlEncodedFormEntity urlEncodedFormEntity = null;
		try {
			urlEncodedFormEntity = new UrlEncodedFormEntity(nvps, getEncoding());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return urlEncodedFormEntity;

	}

	@Override
	public String getRequestUrl() {
		return new StringBuilder("http://m.shopping-site.example/bbs/index.php/App/Member/jingpai/").toString();
	}

	@Override
	public PercenCententAuticionRecordResponse getResponse(InputStream inputStream, long length, String encoding) throws EXServiceException {
		PercenCententAuticionRecordResponse response = new PercenCententAuticionRecordResponse();
		try {
			JSONArray jsonGoodsList = ResponseHandler.handleResponseArray(inputStream, response);
			// Encoding is set only after the array is read, so a failure in handleResponseArray
			// returns a response without it.
			response.setEncoding(encoding);
			List<Goods> dataList = new ArrayList<Goods>();
			// The list is attached before it is filled, so if an element fails to parse, the goods
			// read before it remain in the response; an empty array yields an empty list.
			response.setListgoods(dataList);
			int size = jsonGoodsList.length();
			for (int i = 0; i < size; i++) {
				JSONObject jObj = jsonGoodsList.getJSONObject(i);
				dataList.add(Goods.fromJson(jObj));
			}

		} catch (Exception e) {
			e.printStackTrace();
			catchResponseException(e);
		}
		return response;
	}
}
