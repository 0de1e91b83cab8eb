/*
 * Adds a goods item to the user's collection by sending the key and goods id in the query string.
 * The reply's flag and errorInfo fields become the status and message of a StoreProductResponse.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.net.response.StoreProductResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class StoreProductResquest extends EXPostRequest<StoreProductResponse> {

    private String goodsid;
    private String key;

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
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
        sb.append("http://m.app.example/bbs/index.php/App/Index/collect?");
        // Both values are appended without encoding, key first and then goods_id; either one left
        // unset is written as "null".
        sb.append("key=").append(key);
        sb.append("&");
        sb.append("goods_id=").append(goodsid);

        return sb.toString();
    }

    @Override
    public StoreProductResponse getResponse(InputStream input,
                                            long contentLength, String charsetFromRequest) throws EXServiceException {

        StoreProductResponse response = new StoreProductResponse();
        response.setEncoding(charsetFromRequest);
        try {
            JSONObject jRep = ResponseHandler
                    .handleResponseObject(input, response);
            // Status comes from flag here. A missing flag gives 0 and a missing errorInfo gives an
            // empty message.
            response.setStatus(jRep.optInt("flag",0));
            response.setMsg(jRep.optString("errorInfo", ""));

        } catch (Exception e) {
            e.printStackTrace();
            catchResponseException(e);
        }
        return response;
    }
}
