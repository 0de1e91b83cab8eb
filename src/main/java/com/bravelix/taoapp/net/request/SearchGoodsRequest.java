/*
 * Runs a paged keyword search for goods, sending the page number and trimmed keyword in the query
 * string. getResponse fills a SimpleListResponse from the reply. Matching items from shop_list go
 * into the main data list. When shop_list is absent or empty, the items from rec_list go into the
 * second list instead, and the main list stays empty.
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

public class SearchGoodsRequest extends EXPostRequest<SimpleListResponse<Goods>> {

    /**
     * Pages start at 1 unless setPageId changes it.
     */
    private int pageId = 1;
    private String keyword = "";

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        // Null becomes the empty string and surrounding spaces are dropped, so "  shoes " is sent
        // as "shoes" and getRequestUrl never sees null.
        this.keyword = (keyword == null ? "" : keyword.trim());
    }

    @Override
    public HttpEntity getContent() throws EXServiceException {
        return null;
    }

    @Override
    public String getRequestUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://m.app.example/bbs/index.php/App/Index/search?");
        sb.append("page_id=");
        sb.append(pageId);
        sb.append("&");
        sb.append("keyword=");
        sb.append(dealParams(keyword));
        return sb.toString();
    }

    @Override
    public SimpleListResponse<Goods> getResponse(InputStream input, long contentLength, String charsetFromRequest) throws EXServiceException {
        SimpleListResponse<Goods> response = new SimpleListResponse<Goods>();
        try {
            JSONObject jRep = ResponseHandler.handleResponseObject(input, response);
            response.setEncoding(charsetFromRequest);
            List<Goods> dataList = new ArrayList<Goods>();
            // The list is attached before the arrays are parsed, so a failure partway through
            // leaves the entries read so far on the response.
            response.setDataList(dataList);
            JSONArray jArray = jRep.optJSONArray("shop_list");
            if (jArray != null && jArray.length() > 0) {
                int size = jArray.length();
                for (int i = 0; i < size; i++) {
                    // getJSONObject throws if an entry is not a JSON object, which sends control
                    // to the catch block.
                    JSONObject jObj = jArray.getJSONObject(i);
                    dataList.add(Goods.fromJson(jObj));
                }
            } else {
                // No direct matches: fall back to the recommended list
                jArray = jRep.optJSONArray("rec_list");
                if (jArray != null && jArray.length() > 0) {
                    int size = jArray.length();
                    // The second list is set on the response only when rec_list has at least one
                    // entry; otherwise it is left untouched.
                    List<Goods> dataList2 = new ArrayList<Goods>();
                    for (int i = 0; i < size; i++) {
                        JSONObject jObj = jArray.getJSONObject(i);
                        dataList2.add(Goods.fromJson(jObj));
                        response.setDataList2(dataList2);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            catchResponseException(e);
        }
        return response;
    }
}
