/*
 * Asks the server for a sign-in retry chance for the user with the given key. The key goes in the
 * query string, and no body is built. The reply's status and msg are copied into a CommonResponse
 * for the caller to check. A missing status is read as 1.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.net.response.CommonResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class GetSignChanceRequest extends
        EXPostRequest<CommonResponse> {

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
        // The key is joined into the URL unchanged, so it must be set before this is called.
        return "http://m.shopapp.example/bbs/index.php/App/Member/fuhuo?key="
                + key;
    }

    @Override
    public CommonResponse getResponse(InputStream inputStream,
                                      long contentLength, String contentEncoding)
            throws EXServiceException {
        CommonResponse commonResponse = new CommonResponse();
        commonResponse.setEncoding(contentEncoding);
        try {
            JSONObject jRep = ResponseHandler.handleResponseObject(inputStream,
                    commonResponse);
            commonResponse.setStatus(jRep.optInt("status", 1));
            // optString gives an empty string when msg is absent, so the caller never sees null
            // here.
            commonResponse.setMsg(jRep.optString("msg"));
        } catch (Exception ex) {
            ex.printStackTrace();
            this.catchResponseException(ex);
        }
        return commonResponse;
    }
}
