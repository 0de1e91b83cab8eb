/*
 * Queries a fixed version-check endpoint that takes no parameters. The reply's version code,
 * description, download url and type are mapped into a Version, which is attached to the response.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.model.Version;
import com.bravelix.taoapp.net.response.CheakUpResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 更新信息
 * 
 */
public class CheakUpResquest extends EXPostRequest<CheakUpResponse> {

	@Override
	public HttpEntity getContent() throws EXServiceException {
		return null;
	}

	@Override
	public String getRequestUrl() {
		return "http://m.shop.example/checkversion.php";
	}

	@Override
	public CheakUpResponse getResponse(InputStream inputStream,
			long contentLength, String contentEncoding)
			throws EXServiceException {
		CheakUpResponse response = new CheakUpResponse();
		response.setEncoding(contentEncoding);
		try {
			JSONObject jRep = ResponseHandler.handleResponseObject(inputStream,
					response);
			Version version = new Version();
			// All four reads use opt getters, so a missing key yields 0 or an empty string instead
			// of an error. The keys are read with the spelling "verson".
			version.setVersionCode(jRep.optInt("versonCode"));
			version.setDescribe(jRep.optString("versonDesc"));
			version.setUrl(jRep.optString("versonUrl"));
			version.setVersionType(jRep.optString("versonType"));
			response.setVersion(version);
		} catch (Exception e) {
			e.printStackTrace();
			catchResponseException(e);
		}
		return response;
	}

}
