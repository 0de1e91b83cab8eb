/*
 * Fetches the list of goods for a key and returns them in a BaoMingResponse. The key goes
 * unencoded into the query string, and the reply is read as a JSON array of goods objects.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.net.Urls;
import com.bravelix.taoapp.net.response.BaoMingResponse;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class BaoMingRequest extends EXPostRequest<BaoMingResponse> {

    private String key;

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public HttpEntity getContent() throws EXServiceException {
        return null;
    }

    @Override
    public String getRequestUrl() {
        // No encodeParam here; a null key is sent as the text "null".
        String url = Urls.URL_BAO_MING_GOODS + "?key=" + key;
        return url;
    }

    @Override
    public BaoMingResponse getResponse(InputStream in, long expectedLength,
                                     String charset) throws EXServiceException {
        BaoMingResponse common = new BaoMingResponse();
        common.setEncoding(charset);

        try {
            // The reply must be a top-level JSON array; this reads it with handleResponseArray
            // rather than handleResponseObject.
            JSONArray jRep = ResponseHandler.handleResponseArray(in, common);
            // A null or empty array leaves the goods list unset, so callers get a response whose
            // goods were never assigned.
            if (jRep != null && jRep.length() > 0) {
                List<Goods> listGoods = new ArrayList<Goods>();
                for (int i = 0; i < jRep.length(); i++) {
                    // getJSONObject throws if an element is not an object. That jumps to the
                    // catch, and the partly built list is discarded.
                    JSONObject jsonObject = jRep.getJSONObject(i);
                    Goods goods=Goods.fromJson(jsonObject);
                    listGoods.add(goods);
                    }

                common.setGoods(listGoods);

                return common;
            }
        } catch (Exception e) {
            e.printStackTrace();
            catchResponseException(e);
        }

        // Reached on an empty reply, or when catchResponseException returns normally after a
        // failure.
        return common;
    }
}
