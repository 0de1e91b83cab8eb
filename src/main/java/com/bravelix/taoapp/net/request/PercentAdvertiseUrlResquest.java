/*
 * Fetches a single advertise URL: no body is posted, and the advertise_url string from the
 * returned object is copied onto a CommonResponse. That response is returned even when parsing
 * throws, after the exception is printed and handed to catchResponseException.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.net.response.CommonResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class PercentAdvertiseUrlResquest extends EXPostRequest<CommonResponse> {
    
    @Override
    public HttpEntity getContent() throws EXServiceException {
        return null;
    }
    
    @Override
    public String getRequestUrl() {
        return "http://m.app-server.example/bbs/index.php/App/Member/advertise_url";
    }
    
    @Override
    public CommonResponse getResponse(InputStream inputStream, long contentLength, String contentEncoding) throws EXServiceException {
        CommonResponse response = new CommonResponse();
        response.setEncoding(contentEncoding);
        try {
            JSONObject jRep = ResponseHandler.handleResponseObject(inputStream, response);
            // optString yields an empty string when the key is missing, so the setter always gets
            // a non-null value.
            response.setAdvertiseUrl(jRep.optString("advertise_url"));
        } catch (Exception e) {
            e.printStackTrace();
            this.catchResponseException(e);
        }
        return response;
    }
    
}
