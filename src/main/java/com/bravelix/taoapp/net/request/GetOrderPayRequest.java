/*
 * Fetches the payment strings for an order, which is identified by the id given to the
 * constructor. The id goes into the query string of the URL, and no body is built. The reply's
 * qian_url and url fields become the signed and unsigned order info on a GetOrderPayResponse. Both
 * fields default to empty strings when they are absent.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.base.utils.JsonParserUtil;
import com.bravelix.taoapp.net.response.GetOrderPayResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class GetOrderPayRequest extends
        EXPostRequest<GetOrderPayResponse> {

    private String id;

    /**
     * The id is fixed at construction; the class has no setter to change it.
     */
    public GetOrderPayRequest(String id) {
        this.id = id;
    }

    @Override
    public HttpEntity getContent() throws EXServiceException {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return "http://m.shopapp.example/bbs/index.php/app/dui/ding_get?id="
                + id;
    }

    @Override
    public GetOrderPayResponse getResponse(InputStream inputStream,
                                           long contentLength, String contentEncoding)
            throws EXServiceException {
        GetOrderPayResponse getOrderPayResponse = new GetOrderPayResponse();
        getOrderPayResponse.setEncoding(contentEncoding);
        try {
            JSONObject jRep = ResponseHandler.handleResponseObject(inputStream,
                    getOrderPayResponse);
            // qian_url holds the signed form of the order info; an empty string means the server
            // did not send one.
            getOrderPayResponse.setOrderInfoSign(JsonParserUtil.readString(
                    jRep, "qian_url", ""));
            // The plain order info comes from the "url" field.
            getOrderPayResponse.setOrderInfo(JsonParserUtil.readString(jRep,
                    "url", ""));
        } catch (Exception ex) {
            ex.printStackTrace();
            this.catchResponseException(ex);
        }
        return getOrderPayResponse;
    }

}
