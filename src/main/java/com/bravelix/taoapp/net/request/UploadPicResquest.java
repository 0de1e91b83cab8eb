/*
 * Uploads one image file as a multipart part named upimg and returns the full URL of the stored
 * picture. setFilePath must be called first, because getContent and getHeaderData both build a
 * File from it and new File(null) throws a NullPointerException. The reply's flag, errorInfo and
 * image fields fill the status, the message and the picture URL.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.base.utils.JsonParserUtil;
import com.bravelix.base.utils.StringUtils;
import com.bravelix.taoapp.net.response.UploadPicResponse;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

public class UploadPicResquest extends EXPostRequest<UploadPicResponse> {

	private String filePath;

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public HttpEntity getContent() throws EXServiceException {
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("upimg", new FileBody(new File(filePath)));
		return entity;
	}

	@Override
	public Map<String, String> getHeaderData() {
		// The header carries only the file's name without its directory, so dir/p.jpg gives p.jpg.
		this.headers.put("X_FILENAME", new File(filePath).getName());
		this.headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		return this.headers;
	}

	@Override
	public String getRequestUrl() {
		return new StringBuilder("http://m.shopping-site.example/bbs/index.php/App/Shai/singphotoup").toString();
	}

	@Override
	public UploadPicResponse getResponse(InputStream inputStream, long length, String encoding) throws EXServiceException {
		UploadPicResponse response = new UploadPicResponse();
		response.setEncoding(encoding);
		try {
			JSONObject jRep = ResponseHandler.handleResponseObject(inputStream, response);
			response.setStatus(jRep.optInt("flag", 0));
			response.setMsg(jRep.optString("errorInfo"));
			String picUrl = JsonParserUtil.readString(jRep, "image");
			// The server returns a relative path, which is prefixed with the image host, so
			// u/1.jpg becomes that host followed by u/1.jpg; a blank value leaves picUrl null.
			if (StringUtils.isNotBlank(picUrl)) {
				response.setPicUrl("http://img.shopping-images.example/" + picUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
			catchResponseException(e);
		}
		return response;
	}
}
