/*
 * Loads a further page of auction items. setPageid fixes the id parameter of the query string, and
 * getContent supplies no body. getResponse reads the reply as a JSON array and turns each element
 * into an AuctionItem through AuctionItem.fromJson. Errors from the stream or from per-element
 * parsing are printed and handed to catchResponseException, and the response built so far is then
 * returned.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.base.protocol.SimpleListResponse;
import com.bravelix.taoapp.model.AuctionItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class IntegralAuctionMoreRequest extends EXPostRequest<SimpleListResponse<AuctionItem>> {

    /**
     * Starts at 1, so a request that was never set asks for id=1; the page number travels under
     * the name id.
     */
    private Integer pageid = 1;

    @Override
    public HttpEntity getContent() throws EXServiceException {
        return null;
    }
    
    
    public void setPageid(Integer pageid) {
        this.pageid = pageid;
    }



    @Override
    public String getRequestUrl() {
        // Example: setPageid(2) gives jingpai_ajax/?id=2.
        return "http://m.shop.example/bbs/index.php/App/Member/jingpai_ajax/"+"?id="+pageid;
    }

    @Override
    public SimpleListResponse<AuctionItem> getResponse(InputStream inputStream, long totalSize,
            String encoding) throws EXServiceException {
        SimpleListResponse<AuctionItem> response = new SimpleListResponse<AuctionItem>();
        try {
            // 验证接口是否出错
            JSONArray jArray = ResponseHandler.handleResponseArray(inputStream, response);

            // 处理数据
            response.setEncoding(encoding);
            List<AuctionItem> dataList = new ArrayList<AuctionItem>();
            // The list is attached before the loop fills it. If an element fails to parse and
            // catchResponseException returns, the items converted before that element are already
            // in the response.
            response.setDataList(dataList);
            int size = jArray.length();
            JSONObject jObj = null;
            for (int i = 0; i < size; i++) {
                jObj = jArray.getJSONObject(i);
                dataList.add(AuctionItem.fromJson(jObj));
            }
        } catch (Exception e) {
            e.printStackTrace();
            catchResponseException(e);
        }
        return response;
    }
 
}
