/*
 * Makes a lottery_add call for one item. setId and setKey supply the id and key that getRequestUrl
 * appends to the query string, and no body is supplied. The reply object is reduced to a status
 * code and info text in ExchangeBabyResponse.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.net.response.ExchangeBabyResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class LuckBabyRequest extends EXPostRequest<ExchangeBabyResponse> {


    private String key;
    /**
     * No default, so an unset id appears as the text null.
     */
    private Integer id;

    
    

    public void setId(Integer id) {
        this.id = id;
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
        System.out.println("http://m.shop.example/bbs/index.php/App/Dui/lottery_add"+"?id="+id);
        // Example: setId(5) and setKey("k") give lottery_add?id=5&key=k.
        return "http://m.shop.example/bbs/index.php/App/Dui/lottery_add"+"?id="+id+"&key="+key;
    }

    @Override
    public ExchangeBabyResponse getResponse(InputStream inputStream, long totalSize,
            String encoding) throws EXServiceException {
        ExchangeBabyResponse response = new ExchangeBabyResponse();
        response.setEncoding(encoding);
        try {
            // 验证接口是否出错
            JSONObject jRep = ResponseHandler.handleResponseObject(inputStream, response);
            
            // Here a missing status defaults to 0, unlike JingbaoOrderIdSetRequest where it
            // defaults to 1; info becomes an empty string when absent.
            response.setStatus(jRep.optInt("status", 0));
            response.setInfo(jRep.optString("info"));
        } catch (Exception e) {
            e.printStackTrace();
            catchResponseException(e);
        }
        return response;
    }

}
