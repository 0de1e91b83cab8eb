/*
 * Builds a password-reset call and reads the server's answer to it. The phone number, verification
 * code and new password set through the setters go into the query string of the request URL. The
 * JSON reply becomes a RetrievePasswordResponse holding the server's info text and status. Call
 * the setters before getRequestUrl, because the URL is assembled from whatever the fields hold at
 * that moment.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.base.utils.LogUtils;
import com.bravelix.taoapp.net.response.RetrievePasswordResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class RetrievePasswordResquest extends
        EXPostRequest<RetrievePasswordResponse> {

    private String code;
    private String password;
    private String phone;

    public void setPassword(String pass) {
        this.password = pass;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public HttpEntity getContent() throws EXServiceException {
        // No body entity is returned, so all three values travel only in the URL built by
        // getRequestUrl.
        return null;
    }

    @Override
    public String getRequestUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://m.app.example/bbs/index.php/App/Account/fixpass?");
        sb.append("phone=").append(encodeParam(phone)).append("&");
        sb.append("code=").append(encodeParam(code)).append("&");
        sb.append("password=").append(encodeParam(password));
        return sb.toString();
    }

    @Override
    public RetrievePasswordResponse getResponse(InputStream input,
                                                long contentLength, String charsetFromRequest) throws EXServiceException {

        RetrievePasswordResponse response = new RetrievePasswordResponse();
        response.setEncoding(charsetFromRequest);
        try {
            JSONObject jRep = ResponseHandler
                    .handleResponseObject(input, response);
            // Missing keys fall back to an empty message and status 0, so a reply without them
            // reads the same as one that sends those values.
            response.setMsg(jRep.optString("info", ""));
            response.setStatus(jRep.optInt("status",0));
            LogUtils.logMethod(jRep);
        } catch (Exception e) {
            e.printStackTrace();
            catchResponseException(e);
        }
        return response;
    }
}
