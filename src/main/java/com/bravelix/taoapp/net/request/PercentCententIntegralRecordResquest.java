/*
 * Loads the points record for a user key and maps each element of the returned JSON array onto an
 * Integral. The key is both posted as a form field and appended to the URL. setKey must run first,
 * since getContent and getRequestUrl read the field when they are called. Parse errors are printed
 * and passed to catchResponseException, and the response object is still returned.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.model.Integral;
import com.bravelix.taoapp.net.response.PercentCententIntegralRecordResponse;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PercentCententIntegralRecordResquest extends EXPostRequest<PercentCententIntegralRecordResponse> {
    
    private String key;
    
    public void setKey(String key) {
        this.key = key;
    }
    
    @Override
    public HttpEntity getContent() throws EXServiceException {

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("key", String.valueOf(key)));

        // The entity stays null if the charset from getEncoding is unsupported; the exception is
        // only printed.
        UrlEncodedFormEntity entity = null;
        try {
            entity = new UrlEncodedFormEntity(nvps, getEncoding());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return entity;
    }
    
    @Override
    public String getRequestUrl() {
        // The key is concatenated without URL encoding: key "abc" ends the URL in "?key=abc", and
        // an unset key appears as "null".
        return "http://m.app-server.example/bbs/index.php/App/Member/jifen_log//?key=" + key;
    }
    
    @Override
    public PercentCententIntegralRecordResponse getResponse(InputStream inputStream, long contentLength, String contentEncoding) throws EXServiceException {
        PercentCententIntegralRecordResponse response = new PercentCententIntegralRecordResponse();
        try {
            JSONArray jArray = ResponseHandler.handleResponseArray(inputStream, response);
            response.setEncoding(contentEncoding);
            // A null or empty array leaves the list unset. The list is attached only after the
            // loop, so a failure on any element drops every record read so far.
            if (jArray != null && jArray.length() > 0) {
                List<Integral> dataList = new ArrayList<Integral>();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jsonObject = jArray.getJSONObject(i);
                    Integral integral = new Integral();
                    // JSON keys and setters do not match by name: "time" feeds addtime, "surplus"
                    // feeds balance, "type" feeds source, "addtime" feeds timestamp and "caozuo"
                    // feeds type.
                    integral.setJifen(jsonObject.optString("jifen"));
                    integral.setAddtime(jsonObject.optString("time"));
                    integral.setBalance(jsonObject.optString("surplus"));
                    integral.setSource(jsonObject.optString("type"));
                    integral.setTimestamp(jsonObject.optString("addtime"));
                    integral.setType(jsonObject.optString("caozuo"));
                    dataList.add(integral);
                }
                response.setListintegral(dataList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.catchResponseException(e);
        }
        return response;
    }
    
}
