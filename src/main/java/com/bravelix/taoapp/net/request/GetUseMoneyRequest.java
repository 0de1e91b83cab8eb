/*
 * Fetches the user's balances by posting the key as a UTF-8 form. The constructor sets the form
 * content type on the inherited headers. The reply is copied into the shared EditAddressResponse
 * type, which here carries the available jifenbao, the total money, the remaining miandan count
 * and the unread-message count. Callers read these fields only after the response has arrived.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.net.response.EditAddressResponse;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetUseMoneyRequest extends
        EXPostRequest<EditAddressResponse> {

    private String key;

    public GetUseMoneyRequest() {
        // Setting the header at construction means every instance declares a form body before any
        // setter runs.
        headers.put("Content-Type", "application/x-www-form-urlencoded");
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public HttpEntity getContent() throws EXServiceException {
        HttpEntity entity = null;
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        try {
            // The key is the only form field; if it was never set, the pair is built with a null
            // value.
            pairs.add(new BasicNameValuePair("key", key));
            entity = new UrlEncodedFormEntity(pairs, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // When the encoding fails, catchRequestException is called and the null entity is
            // returned.
            catchRequestException(e);
        }
        return entity;
    }

    @Override
    public String getRequestUrl() {
        return "http://m.shopapp.example/bbs/index.php/App/Buylog/get_use_money";
    }

    @Override
    public EditAddressResponse getResponse(InputStream inputStream,
                                           long contentLength, String contentEncoding)
            throws EXServiceException {
        EditAddressResponse editAddressResponse = new EditAddressResponse();
        editAddressResponse.setEncoding(contentEncoding);
        try {
            JSONObject jRep = ResponseHandler.handleResponseObject(inputStream,
                    editAddressResponse);
            editAddressResponse.setStatus(jRep.optInt("status", 1));
            editAddressResponse.setMsg(jRep.optString("msg"));
            // Both balance fields are kept as strings, and each becomes an empty string when it is
            // missing from the reply.
            editAddressResponse.setKeyongjfb(jRep.optString("keyong_num"));
            editAddressResponse.setTotalmoney(jRep.optString("total_money"));
            // The miandan_sy and noread_count counts both fall back to 0 when absent, because
            // optInt without a default also returns 0.
            editAddressResponse.setMian_num(jRep.optInt("miandan_sy", 0));
            editAddressResponse.setNoreadCount(jRep.optInt("noread_count"));
        } catch (Exception ex) {
            ex.printStackTrace();
            this.catchResponseException(ex);
        }
        return editAddressResponse;
    }
}
