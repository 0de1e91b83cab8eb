/*
 * Fetches one page of exchangeable goods. setPagenum and setPage fill the num and page query
 * parameters, and no body is supplied. The reply is a JSON object whose list array holds the
 * goods. Each element is parsed by Goods.fromJsonForExchange into a list that is attached to the
 * IntegralExchangeResponse before it is filled.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.net.response.IntegralExchangeResponse;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class IntegralExchangeRequest extends EXPostRequest<IntegralExchangeResponse> {

    /**
     * Sent as num. With no default, an unset value appears as the text null.
     */
    private Integer pagenum;
    private Integer page;


    public void setPagenum(Integer pagenum) {
        this.pagenum = pagenum;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    @Override
    public HttpEntity getContent() throws EXServiceException {
        return null;
    }
    

    @Override
    public String getRequestUrl() {
        // Example: setPagenum(10) and setPage(2) give show/?num=10&page=2.
        return "http://m.shop.example/bbs/index.php/App/Dui/show/"+"?num="+pagenum+"&page="+page;
    }

    @Override
    public IntegralExchangeResponse getResponse(InputStream inputStream, long totalSize,
            String encoding) throws EXServiceException {

        IntegralExchangeResponse response = new IntegralExchangeResponse();
        try {
            // 验证接口是否出错
            JSONObject jResult = ResponseHandler.handleResponseObject(inputStream, response);
            

            // 处理数据
            response.setEncoding(encoding);
            List<Goods> dataList = new ArrayList<Goods>();
            response.setList(dataList);
            
            // optJSONArray returns null when list is missing or is not an array. The check below
            // then leaves the attached list empty instead of failing.
            JSONArray jArray = jResult.optJSONArray("list");
            
            if(jArray != null){
                int size = jArray.length();
                JSONObject jObj = null;
                // Elements are added in server order. A malformed element ends the loop, and its
                // exception goes to catchResponseException.
                for (int i = 0; i < size; i++) {
                    jObj = jArray.getJSONObject(i);
                    dataList.add(Goods.fromJsonForExchange(jObj));
                }
                
            }
        } catch (Exception e) {
            e.printStackTrace();
            catchResponseException(e);
        }
        return response;
    }
}
