/*
 * Requests a further page of goods. The two setters fill fields that getContent posts as a
 * URL-encoded form, and getResponse turns the returned JSON array into Goods objects. setKey and
 * setId must be called before getContent runs, because it reads the fields at that moment.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.net.response.PercentCententAuctionMoreResponse;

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

public class PercentCententAuctionMoreRequest extends EXPostRequest<PercentCententAuctionMoreResponse> {

    private String key;
    private Integer pageid;

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * The value is stored as pageid and posted under the form field "id".
     */
    public void setId(Integer pageid) {
        this.pageid = pageid;
    }

    @Override
    public HttpEntity getContent() throws EXServiceException {

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // String.valueOf turns an unset field into the text "null", so both fields are always
        // posted.
        nvps.add(new BasicNameValuePair("key", String.valueOf(key)));
        nvps.add(new BasicNameValuePair("id", String.valueOf(pageid)));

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
        return "http://m.app-server.example/bbs/index.php/App/Member/ajaxprice/";
    }

    @Override
    public PercentCententAuctionMoreResponse getResponse(InputStream inputStream, long contentLength, String contentEncoding) throws EXServiceException {
        PercentCententAuctionMoreResponse response = new PercentCententAuctionMoreResponse();

        try {
            JSONArray jArray = ResponseHandler.handleResponseArray(inputStream, response);
            // The encoding is set after handleResponseArray, so it stays unset when that call
            // throws.
            response.setEncoding(contentEncoding);
            List<Goods> dataList = new ArrayList<Goods>();
            // The list is attached before it is filled. Items added before a failure therefore
            // stay on the response, and a null or empty array leaves an empty list rather than
            // none.
            response.setListgoods(dataList);
            int size = jArray == null ? 0 : jArray.length();

            for (int i = 0; i < size; i++) {
                JSONObject jObj = jArray.getJSONObject(i);

                dataList.add(Goods.fromJson(jObj));
            }

        } catch (Exception e) {
            e.printStackTrace();
            this.catchResponseException(e);
        }
        return response;
    }

}
