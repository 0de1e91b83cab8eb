/*
 * Issues a POST with no body that carries only the key in the query string, asking the server to
 * update a read time.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.taoapp.net.response.CommonResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;

/**
 * 更新阅读记录
 *
 */
public class UpdateReadTimeResquest extends EXPostRequest<CommonResponse> {

	private String key;

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public HttpEntity getContent() throws EXServiceException {
		return null;
	}

	@Override
	public String getRequestUrl() {
		return new StringBuilder("http://m.shopping-site.example/bbs/index.php/App/Member/updatereadtime/?key=").append(dealParams(key)).toString();
	}

	@Override
	public CommonResponse getResponse(InputStream inputStream, long length, String encoding) throws EXServiceException {
		CommonResponse response = new CommonResponse();
		response.setEncoding(encoding);

		// The reply stream is never read or parsed, so the result carries only the encoding and
		// the inherited defaults.
		return response;
	}
}
