/*
 * Places a bid of a number of points on a goods item for a key and reports the result. goodsid,
 * key and integral are appended unencoded to URL_BID. The reply's "error" and "info" keys become
 * status and message.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.base.utils.JsonParserUtil;
import com.bravelix.taoapp.net.Urls;
import com.bravelix.taoapp.net.response.BidResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class BidRequest extends EXPostRequest<BidResponse> {

    private String goodsid;
    private String integral;
    private String key;

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    @Override
    public HttpEntity getContent() throws EXServiceException {
        return null;
    }

    @Override
    public String getRequestUrl() {
        // Unset fields appear as the text "null". For example, id 7, key k and integral 10 give
        // ".../userpay/?id=7&key=k&jifen=10".
        String url = Urls.URL_BID + "?id=" + goodsid + "&key=" + key + "&jifen=" + integral;
        return url;
    }

    @Override
    public BidResponse getResponse(InputStream in, long expectedLength, String charset) throws EXServiceException {
        BidResponse retrieve = new BidResponse();
        retrieve.setEncoding(charset);

        try {
            JSONObject jRep = ResponseHandler.handleResponseObject(in, retrieve);

            // Status comes from "error", not "status", and defaults to -1 when that key is missing
            // or not a number.
            retrieve.setStatus(jRep.optInt("error",-1));
            // Reads "info" through JsonParserUtil.readString rather than optString.
            retrieve.setMsg(JsonParserUtil.readString(jRep, "info"));
            return retrieve;
        } catch (Exception e) {
            e.printStackTrace();
            catchResponseException(e);
        }

        // Reached only when catchResponseException returns normally; the response may then hold
        // only its encoding.
        return retrieve;
    }

}
