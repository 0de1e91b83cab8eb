/*
 * Fetches one page of goods for the index listing. The page number set through setPageId goes into
 * the query string of a fixed URL, and getContent supplies no body. The reply stream is read as a
 * JSON array, and each element becomes a Goods through Goods.fromJson. All parsing runs inside one
 * try block, so any failure is printed and passed to catchResponseException.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.base.protocol.SimpleListResponse;
import com.bravelix.taoapp.model.Goods;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class IndexGoodsRequest extends EXPostRequest<SimpleListResponse<Goods>> {
    /**
     * Zero until setPageId is called, so a request that was never set asks for page_id=0.
     */
    private int pageId = 0;

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    @Override
    public HttpEntity getContent() throws EXServiceException {
        return null;
    }

    @Override
    public String getRequestUrl() {
        // Example: with pageId 3 the URL ends in indexmore/?page_id=3.
        return "http://m.shop.example/bbs/index.php/App/Index/indexmore/?page_id=" + pageId;
    }


    @Override
    public SimpleListResponse<Goods> getResponse(InputStream inputStream, long totalSize, String encoding) throws EXServiceException {
        SimpleListResponse<Goods> response = new SimpleListResponse<Goods>();
        try {
            // 验证接口是否出错
            JSONArray jArray = ResponseHandler
                    .handleResponseArray(inputStream, response);

            // 处理数据
            response = new SimpleListResponse<Goods>();
            response.setEncoding(encoding);
            List<Goods> dataList = new ArrayList<Goods>();
            response.setDataList(dataList);
            int size = jArray.length();
            JSONObject jObj = null;
            // Elements keep the server's order, and an empty array yields an empty list that is
            // still attached to the response.
            for (int i = 0; i < size; i++) {
                jObj = jArray.getJSONObject(i);
                dataList.add(Goods.fromJson(jObj));
            }
        } catch (Exception e) {
            e.printStackTrace();
            catchResponseException(e);
        }
        return response;
    }


}
