/*
 * Sends an order id together with a name and key and reports the outcome. name, key and orderid
 * are set before the call, all three are placed in the query string, and getContent supplies no
 * body. The reply object is reduced to a status code and a msg text in CommonResponse.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.net.response.CommonResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class JingbaoOrderIdSetRequest extends EXPostRequest<CommonResponse> {

    private String name;
    private String key;
    private String orderid;

    {
        // This instance initializer runs for every instance after the superclass is initialized.
        // It adds the form Content-Type to the inherited headers map.
        headers.put("Content-Type", "application/x-www-form-urlencoded");
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    @Override
    public HttpEntity getContent() throws EXServiceException {
        return null;
    }

    @Override
    public String getRequestUrl() {
        // Parameters keep the order name, key, orderid; for example name a, key k and orderid 9
        // give add_dingid?name=a&key=k&orderid=9.
        return "http://m.shop.example/bbs/index.php/App/Member/add_dingid"+"?name="+name+"&key="+key+"&orderid="+orderid;
    }

    @Override
    public CommonResponse getResponse(InputStream inputStream, long totalSize, String encoding)
            throws EXServiceException {
        CommonResponse response = new CommonResponse();
        response.setEncoding(encoding);
        try {
            // 验证接口是否出错
            JSONObject jRep = ResponseHandler.handleResponseObject(inputStream, response);

            // A missing status defaults to 1, and optString gives an empty string for a missing
            // msg.
            response.setStatus(jRep.optInt("status", 1));
            response.setMsg(jRep.optString("msg"));
        } catch (Exception e) {
            e.printStackTrace();
            catchResponseException(e);
        }
        return response;
    }

}
