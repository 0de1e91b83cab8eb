/*
 * Fetches a page of records for one auction chosen by both a page number and an auction id, which
 * are placed together in the query string. No body is sent, and each element of the returned JSON
 * array becomes an AuctionRecord. Failures are printed and passed to catchResponseException. The
 * encoding is recorded only once the reply has passed ResponseHandler.handleResponseArray.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.base.protocol.SimpleListResponse;
import com.bravelix.taoapp.model.AuctionRecord;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class IntegralAuctionRecordMoreRequest extends
        EXPostRequest<SimpleListResponse<AuctionRecord>> {

    private String id;
    /**
     * Neither field has a default, so one left unset appears as the text null in the query.
     */
    private Integer page_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
        // Example: setPage_id(2) and setId("15") give log_ajax/?page_id=2&id=15, with page_id
        // always placed before id.
        return "http://m.shop.example/bbs/index.php/App/Member/log_ajax/"
                + "?page_id=" + page_id + "&id=" + id;
    }

    @Override
    public SimpleListResponse<AuctionRecord> getResponse(InputStream inputStream, long totalSize,
            String encoding) throws EXServiceException {
        SimpleListResponse<AuctionRecord> response = new SimpleListResponse<AuctionRecord>();
        try {
            // 验证接口是否出错
            JSONArray jArray = ResponseHandler.handleResponseArray(inputStream, response);

            // 处理数据
            response.setEncoding(encoding);
            List<AuctionRecord> dataList = new ArrayList<AuctionRecord>();
            response.setDataList(dataList);
            // The loop runs over jArray.length() elements, so an empty array leaves the attached
            // list empty.
            int size = jArray.length();
            JSONObject jObj = null;
            for (int i = 0; i < size; i++) {
                jObj = jArray.getJSONObject(i);
                dataList.add(AuctionRecord.fromJson(jObj));
            }
        } catch (Exception e) {
            e.printStackTrace();
            catchResponseException(e);
        }
        return response;
    }

}
