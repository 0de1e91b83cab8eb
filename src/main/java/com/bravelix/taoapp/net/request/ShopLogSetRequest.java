/*
 * Saves a shop entry by sending name, key and shop id in the query string. The reply's status and
 * msg are read into a CommonResponse. The constructor sets a form content-type header, but
 * getContent returns no body, so every value travels in the URL.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.net.response.CommonResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class ShopLogSetRequest extends EXPostRequest<CommonResponse> {
    private String name;
    private String key;
    private String shopid;

    public ShopLogSetRequest() {
        headers.put("Content-Type", "application/x-www-form-urlencoded");
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    @Override
    public HttpEntity getContent() throws EXServiceException {
        return null;
    }

    @Override
    public String getRequestUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://m.app.example/bbs/index.php/App/Account/saveShopLogNew?");
        sb.append("name=");
        // Only the name passes through encodeParam. Key and shopid are appended unchanged, and
        // either one left unset is written as "null".
        sb.append(encodeParam(name));
        sb.append("&");
        sb.append("key=").append(key);
        sb.append("&");
        sb.append("shopid=").append(shopid);

        return sb.toString();
    }

    @Override
    public CommonResponse getResponse(InputStream input, long contentLength, String charsetFromRequest) throws EXServiceException {

        CommonResponse httpResp = new CommonResponse();
        httpResp.setEncoding(charsetFromRequest);

        try {
            JSONObject object = ResponseHandler.handleResponseObject(input, httpResp);
            // A missing status defaults to 1 here, not 0, and the message comes from msg rather
            // than info, so this reply does not share the defaults of the other requests.
            httpResp.setStatus(object.optInt("status", 1));
            httpResp.setMsg(object.optString("msg"));


        } catch (Exception e) {
            e.printStackTrace();
            catchResponseException(e);
        }


        return httpResp;
    }
}
