/*
 * Performs a sign-in for the user identified by key, which is the only query parameter. The
 * reply's info and status are copied first. If the reply also carries a non-blank success string,
 * that string replaces the message and the success flag is set. This lets callers tell a completed
 * sign-in from one that returned only info.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.base.utils.JsonParserUtil;
import com.bravelix.base.utils.StringUtils;
import com.bravelix.taoapp.net.response.SingPercentCententResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class SingPercentCententRequest extends EXPostRequest<SingPercentCententResponse> {

    private String key;

    public SingPercentCententRequest() {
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
        StringBuilder sb = new StringBuilder();
        sb.append("http://m.app.example/bbs/index.php/App/Member/qiandao/");
        sb.append("?");
        sb.append("key=");
        // The key is appended without encoding, so a null key becomes the text "null".
        sb.append(key);
        return sb.toString();
    }

    @Override
    public SingPercentCententResponse getResponse(InputStream input,
                                                  long contentLength, String charsetFromRequest) throws EXServiceException {

        SingPercentCententResponse response = new SingPercentCententResponse();
        response.setEncoding(charsetFromRequest);
        try {
            JSONObject jRep = ResponseHandler
                    .handleResponseObject(input, response);
            response.setMsg(jRep.optString("info"));
            // Missing info or status give an empty message and 0.
            response.setStatus(jRep.optInt("status"));

            // A "success" message overrides the info text and marks the sign-in as done
            String success = JsonParserUtil.readString(jRep, "success");
            // A blank or absent success keeps the info text and leaves the flag at whatever
            // SingPercentCententResponse starts with.
            if (StringUtils.isNotBlank(success)) {
                response.setMsg(success);
                response.setSuccess(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            catchResponseException(e);
        }
        return response;
    }

}
