/*
 * Loads the user's invite ("tui") content for the given key. The key goes in the query string, and
 * no body is built. The top-level reply object is parsed into a TuiContent by TuiContent.fromJson.
 * Status and message are copied onto the same GetTuiContentDetailResponse alongside it.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.model.TuiContent;
import com.bravelix.taoapp.net.response.GetTuiContentDetailResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class GetTuiContentDetailResquest extends
        EXPostRequest<GetTuiContentDetailResponse> {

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
        return "http://m.shopapp.example/bbs/index.php/App/tui/tui_content?key="
                + key;
    }

    @Override
    public GetTuiContentDetailResponse getResponse(InputStream inputStream,
                                                   long contentLength, String contentEncoding)
            throws EXServiceException {
        GetTuiContentDetailResponse getTuiContentDetailResponse = new GetTuiContentDetailResponse();
        getTuiContentDetailResponse.setEncoding(contentEncoding);
        try {
            JSONObject jRep = ResponseHandler.handleResponseObject(inputStream,
                    getTuiContentDetailResponse);
            // The content is attached before status and msg are read, so a caller may receive
            // content even when the error field reports a failure.
            TuiContent tuiContent = TuiContent.fromJson(jRep);
            getTuiContentDetailResponse.setTuiContent(tuiContent);
            // The status is taken from the "error" field, not "status", and it defaults to 0 when
            // absent.
            getTuiContentDetailResponse.setStatus(jRep.optInt("error", 0));
            // The message text comes from "info"; if that field is missing, optString returns an
            // empty string.
            getTuiContentDetailResponse.setMsg(jRep.optString("info"));
        } catch (Exception ex) {
            ex.printStackTrace();
            this.catchResponseException(ex);
        }
        return getTuiContentDetailResponse;
    }
}
