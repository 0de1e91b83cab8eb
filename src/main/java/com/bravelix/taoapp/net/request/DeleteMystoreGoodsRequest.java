/*
 * Deletes a collected item. key and the record id go in the query string of a request with no
 * body, and the reply's flag becomes the response status.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.net.response.DeleteMyStoreGoodsResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 删除收藏商品
 * 
 */
public class DeleteMystoreGoodsRequest extends
		EXPostRequest<DeleteMyStoreGoodsResponse> {

	private String key;
	/**
	 * Sent to the server under the name rec_id, not id.
	 */
	private String id;

	public void setKey(String key) {
		this.key = key;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public HttpEntity getContent() throws EXServiceException {
		return null;
	}

	@Override
	public String getRequestUrl() {
		return "http://m.shop.example/bbs/index.php/App/Member/del_collect/" + "?key=" + key + "&rec_id=" + id;
	}

	@Override
	public DeleteMyStoreGoodsResponse getResponse(InputStream inputStream,
			long contentLength, String contentEncoding)
			throws EXServiceException {
		DeleteMyStoreGoodsResponse response = new DeleteMyStoreGoodsResponse();
		response.setEncoding(contentEncoding);
		try {
			JSONObject jRep = ResponseHandler.handleResponseObject(inputStream,
					response);
			// Only "flag" is read, and no message is stored. If flag is absent, the status is 1.
			response.setStatus(jRep.optInt("flag", 1));
		} catch (Exception e) {
			e.printStackTrace();
			catchResponseException(e);
		}
		return response;
	}

}
