/*
 * Sends a key and a type to the attention endpoint and returns status, message and code. Unlike
 * the other requests, it sends the pair twice: as a URL-encoded form body from getContent and
 * again in the query string from getRequestUrl. The reply is mapped onto a CommonResponse.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.net.Urls;
import com.bravelix.taoapp.net.response.CommonResponse;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Declares no constructor, so no Content-Type header is added here. The form entity carries its
 * own content type.
 */
public class AttentionResquest extends EXPostRequest<CommonResponse> {
    private String key;
    private String type;

    public void setKey(String key) {
        this.key = key;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public HttpEntity getContent() throws EXServiceException {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // String.valueOf turns an unset field into the text "null", which is then sent as the
        // value.
        nvps.add(new BasicNameValuePair("key", String.valueOf(key)));
        nvps.add(new BasicNameValuePair("type", String.valueOf(type)));
        UrlEncodedFormEntity httpEntity = null;
        try {
            // Encodes with the request's own encoding. If that charset is unsupported, the
            // exception is printed and null is returned.
            httpEntity = new UrlEncodedFormEntity(nvps, getEncoding());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return httpEntity;
    }

    @Override
    public String getRequestUrl() {
        // Adds "/" before "?" because URL_ATTENTION_API has no trailing slash.
        String url = Urls.URL_ATTENTION_API + "/?key=" + key + "&type=" + type;
        return url;
    }

    @Override
    public CommonResponse getResponse(InputStream in, long expectedLength, String charset) throws EXServiceException {
        CommonResponse common = new CommonResponse();
        common.setEncoding(charset);
        try {
             JSONObject jRep = ResponseHandler.handleResponseObject(in, common);
            common.setStatus(jRep.optInt("status", 1));
            // The message is read from "info", and a separate "code" string is copied as well.
            common.setMsg(jRep.optString("info"));
            common.setCode(jRep.optString("code"));
            return common;

        } catch (Exception e) {
            e.printStackTrace();
            catchResponseException(e);
        }
        return common;
    }
}
