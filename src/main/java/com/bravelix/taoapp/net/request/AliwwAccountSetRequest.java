/*
 * Saves an Aliww account name for a key and reports the server's status and message. Both fields
 * are sent as encoded query parameters, with no request body. The reply becomes a CommonResponse.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.net.Urls;
import com.bravelix.taoapp.net.response.CommonResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class AliwwAccountSetRequest extends EXPostRequest<CommonResponse> {

    private String name;

    private String key;


    public AliwwAccountSetRequest() {
        super();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public HttpEntity getContent() throws EXServiceException {
        return null;
    }

    @Override
    public String getRequestUrl() {
        // Both values pass through encodeParam, so reserved characters in the name do not split
        // the query string.
        String url = Urls.URL_SETTING_ALIWWACCOUNT_API + "?name=" + encodeParam(name) + "&key=" + encodeParam(key);
        return url;
    }

    @Override
    public CommonResponse getResponse(InputStream in, long expectedLength, String charset) throws EXServiceException {
        CommonResponse retrieve = new CommonResponse();
        retrieve.setEncoding(charset);

        try {
            JSONObject jRep = ResponseHandler.handleResponseObject(in, retrieve);

            // A missing or non-numeric "status" gives 1.
            retrieve.setStatus(jRep.optInt("status", 1));
            retrieve.setMsg(jRep.optString("msg"));
            return retrieve;
        } catch (Exception e) {
            e.printStackTrace();
            // If this returns normally, the response is returned below with only the fields
            // already set.
            catchResponseException(e);
        }

        return retrieve;
    }

}
