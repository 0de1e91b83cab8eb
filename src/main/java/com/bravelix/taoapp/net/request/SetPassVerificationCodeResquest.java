/*
 * Asks the server to send a verification code to a phone number. The phone set through setPhone is
 * appended to the query string unchanged. The reply's status and info fields are copied into a
 * VerificationCodeResponse.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.net.response.VerificationCodeResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class SetPassVerificationCodeResquest extends EXPostRequest<VerificationCodeResponse> {

    private String phone;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public SetPassVerificationCodeResquest() {

    }

    @Override
    public HttpEntity getContent() throws EXServiceException {
        return null;
    }

    @Override
    public String getRequestUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://m.app.example/bbs/index.php/App/Account/sedphone?");
        sb.append("phone=");
        // A null phone is appended as the literal text "null", since StringBuilder.append writes
        // that for a null String.
        sb.append(phone);
        return sb.toString();
    }

    @Override
    public VerificationCodeResponse getResponse(InputStream input, long contentLength, String charsetFromRequest)
            throws EXServiceException {

        VerificationCodeResponse res = new VerificationCodeResponse();
        res.setEncoding(charsetFromRequest);
        try {
            JSONObject jobj = ResponseHandler.handleResponseObject(input, res);
            // optInt and optString without defaults give 0 and an empty string when the keys are
            // missing.
            res.setStatus(jobj.optInt("status"));
            res.setMsg(jobj.optString("info"));
        } catch (Exception e) {
            e.printStackTrace();
            catchResponseException(e);
        }
        return res;
    }
}
