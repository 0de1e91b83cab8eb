/*
 * Loads a page of the user's collected goods. The page number and key travel only in the URL query
 * and no body is posted. Every Goods parsed from the returned array is marked as a favourite
 * before it is listed.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.net.response.PercentContentMyStoreResponse;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class PercentContentMyStoreResquest extends EXPostRequest<PercentContentMyStoreResponse> {
    private String key;
    private Integer page_id;
    
    public void setKey(String key) {
        this.key = key;
    }
    
    public void setPage_id(Integer page_id) {
        this.page_id = page_id;
    }
    
    @Override
    public HttpEntity getContent() throws EXServiceException {
        return null;
    }
    
    @Override
    public String getRequestUrl() {
        // The order is page_id then key: page 3 with key "abc" gives "?page_id=3&key=abc", and an
        // unset field shows as "null".
        return "http://m.app-server.example/bbs/index.php/App/Member/my_collect/?page_id=" + page_id + "&key=" + key;
    }
    
    @Override
    public PercentContentMyStoreResponse getResponse(InputStream inputStream, long contentLength, String contentEncoding) throws EXServiceException {
        PercentContentMyStoreResponse response = new PercentContentMyStoreResponse();
        try {
            JSONArray jArray = ResponseHandler.handleResponseArray(inputStream, response);
            response.setEncoding(contentEncoding);
            // A null or empty array leaves the goods list unset, and the list is attached only
            // after every element has parsed.
            if (jArray != null && jArray.length() > 0) {
                List<Goods> dataList = new ArrayList<Goods>();
                int size = jArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObject = jArray.getJSONObject(i);
                    Goods goods = Goods.fromJson(jsonObject);
                    // Every item from this endpoint is forced to favourite=true, whatever fromJson
                    // produced.
                    goods.setFavor(true);
                    dataList.add(goods);
                }
                response.setGoodsList(dataList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.catchResponseException(e);
        }
        return response;
    }
}
