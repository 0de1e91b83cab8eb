/*
 * Fetches the order and payment details for an item exchange and turns them into an
 * ExchangeBabyResponse. No request body is built here: the item id and the user key travel in the
 * query string of the URL. getResponse lets ResponseHandler read the JSON object, then copies the
 * status, URL and order fields into the response. It also packs the payment fields into a
 * PayComment.PayInfo that the caller can pass on to a payment step.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.base.utils.JsonParserUtil;
import com.bravelix.base.utils.PayComment;
import com.bravelix.taoapp.net.response.ExchangeBabyResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class ExchangeBabyRequest extends EXPostRequest<ExchangeBabyResponse> {

    /**
     * Item id that getRequestUrl places in the query string; set it before the request URL is
     * built.
     */
    private Integer id;

    private String key;

    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public HttpEntity getContent() throws EXServiceException {
        return null;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getRequestUrl() {
        // Both values are joined into the URL exactly as given, so an id that was never set
        // appears as the text "null".
        return "http://m.shopapp.example/bbs/index.php/App/Dui/deal?id=" + id
                + "&key=" + key;
    }

    @Override
    public ExchangeBabyResponse getResponse(InputStream inputStream,
                                            long contentLength, String contentEncoding)
            throws EXServiceException {
        ExchangeBabyResponse exchangeBabyResponse = new ExchangeBabyResponse();
        exchangeBabyResponse.setEncoding(contentEncoding);
        try {
            JSONObject jRep = ResponseHandler.handleResponseObject(inputStream,
                    exchangeBabyResponse);
            // The double negation means success is true only when status equals 1; a missing
            // status defaults to 0 and counts as failure.
            exchangeBabyResponse.setSuccess(!(jRep.optInt("status", 0) != 1));
            exchangeBabyResponse.setStatus(jRep.optInt("status", 0));
            exchangeBabyResponse.setUrl(jRep.optString("url"));
            // Order fields are mapped onto the pay object by name: dingid becomes out_trade_no and
            // return_url becomes notify_url.
            PayComment.PayInfo payInfoObj = new PayComment.PayInfo();
            payInfoObj.out_trade_no = jRep.optString("dingid");
            payInfoObj.subject = JsonParserUtil.readString(jRep, "title",
                    "默认物品");
            payInfoObj.body = JsonParserUtil.readString(jRep, "content",
                    "默认物品描述");
            payInfoObj.notify_url = JsonParserUtil.readString(jRep,
                    "return_url");
            payInfoObj.seller_id = JsonParserUtil.readString(jRep, "seller_id",
                    "");
            // total_fee stays a string, and "10.0" is used when the server omits it.
            payInfoObj.total_fee = JsonParserUtil.readString(jRep, "total_fee",
                    "10.0");
            exchangeBabyResponse.setPayInfoObj(payInfoObj);
            exchangeBabyResponse.setPayInfo(jRep.optString("payInfo"));
            exchangeBabyResponse
                    .setInfo(JsonParserUtil.readString(jRep, "info"));
        } catch (Exception ex) {
            ex.printStackTrace();
            // If catchResponseException returns normally, the partly filled response below is
            // still returned to the caller.
            this.catchResponseException(ex);
        }
        return exchangeBabyResponse;
    }

}
