/*
 * Sends Alipay account details together with a phone number and a code, then reads back a status
 * and message. The caller fills the five fields through the setters before the request runs.
 * getRequestUrl places every value in the query string, and getResponse turns the reply into a
 * RetrievePasswordResponse.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.net.Urls;
import com.bravelix.taoapp.net.response.RetrievePasswordResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class AlipayAccountSettingRequest extends EXPostRequest<RetrievePasswordResponse> {

    private String alipayAccount;

    private String mobile;

    private String code;

    private String alipayUsername;

    private String pwd;

    public AlipayAccountSettingRequest() {
        super();
        // Set once per instance into the inherited headers map, before any request is built.
        headers.put("Content-Type", "application/x-www-form-urlencoded");
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setAlipayUsername(String alipayUsername) {
        this.alipayUsername = alipayUsername;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    @Override
    public HttpEntity getContent() throws EXServiceException {
        // Returns no entity; every parameter travels in the query string built by getRequestUrl.
        return null;
    }

    @Override
    public String getRequestUrl() {
        // Each value passes through encodeParam before it is joined; a field whose setter was
        // never called is still passed in, as null.
        String url = Urls.URL_SETTING_ALIPAYACCOUNT_API + "?alipay=" + encodeParam(alipayAccount) + "&code=" + encodeParam(code) + "&phone=" + encodeParam(mobile) + "&alipay_username=" + encodeParam(alipayUsername) + "&pwd=" + encodeParam(pwd);
        return url;
    }

    @Override
    public RetrievePasswordResponse getResponse(InputStream in, long expectedLength, String charset) throws EXServiceException {
        RetrievePasswordResponse retrieve = new RetrievePasswordResponse();
        retrieve.setEncoding(charset);

        try {
            JSONObject jRep = ResponseHandler.handleResponseObject(in, retrieve);

            // If "status" is missing or not a number, the status becomes 1.
            retrieve.setStatus(jRep.optInt("status", 1));
            // The message comes from the "success" key, not "msg"; optString yields "" when that
            // key is absent.
            retrieve.setMsg(jRep.optString("success"));
            return retrieve;
        } catch (Exception e) {
            e.printStackTrace();
            // If catchResponseException returns normally, execution falls through and the partly
            // filled response is returned below.
            catchResponseException(e);
        }

        return retrieve;
    }

}
