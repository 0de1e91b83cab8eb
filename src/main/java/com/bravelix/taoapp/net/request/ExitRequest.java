/*
 * Logs the user out by posting the session key as a single URL-encoded form field. getContent
 * builds the form body in the charset that the base request reports. getResponse keeps only what
 * ResponseHandler writes into the ExitResponse, since no other fields are read from the reply.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.net.response.ExitResponse;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class ExitRequest extends EXPostRequest<ExitResponse> {

    private String key;

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public HttpEntity getContent() throws EXServiceException {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // String.valueOf turns a key that was never set into the literal text "null", so the field
        // is always present in the form.
        nvps.add(new BasicNameValuePair("key", String.valueOf(key)));

        UrlEncodedFormEntity entity = null;
        try {
            // If getEncoding names a charset the platform does not support, the error is only
            // printed and the method returns null.
            entity = new UrlEncodedFormEntity(nvps, getEncoding());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return entity;

    }

    @Override
    public String getRequestUrl() {
        return "http://m.shopapp.example/bbs/index.php/App/Account/loginout";
    }

    @Override
    public ExitResponse getResponse(InputStream inputStream,
                                    long contentLength, String contentEncoding)
            throws EXServiceException {
        ExitResponse exitResponse = new ExitResponse();
        exitResponse.setEncoding(contentEncoding);
        try {
            // The parsed JSON object is discarded; only the status fields that the handler sets on
            // exitResponse reach the caller.
            ResponseHandler.handleResponseObject(inputStream, exitResponse);
        } catch (Exception ex) {
            ex.printStackTrace();
            this.catchResponseException(ex);
        }
        return exitResponse;
    }
}
