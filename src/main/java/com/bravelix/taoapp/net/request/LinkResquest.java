/*
 * Sends a like for the item set through setId, with the id in the query string and no body. The
 * reply object becomes a LinkResponse holding a flag and a message.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.net.response.LinkResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class LinkResquest extends EXPostRequest<LinkResponse> {

    /**
     * Left unset, the id appears as the text null in the URL.
     */
    private String id;

   

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public HttpEntity getContent() throws EXServiceException {
        return null;
    }
    

    @Override
    public String getRequestUrl() {
        return "http://m.shop.example/bbs/index.php/App/Shai/like"+"?id="+id;
    }

    @Override
    public LinkResponse getResponse(InputStream inputStream, long totalSize, String encoding)
            throws EXServiceException {
        LinkResponse response = new LinkResponse();
        response.setEncoding(encoding);
        try {
            // 验证接口是否出错
            JSONObject jRep = ResponseHandler.handleResponseObject(inputStream, response);
            
            // A missing flag defaults to 1.
            response.setFlag(jRep.optInt("flag", 1));
            // The message is read from the errorInfo key; optString yields an empty string when
            // that key is absent.
            response.setMsg(jRep.optString("errorInfo"));
        } catch (Exception e) {
            e.printStackTrace();
            catchResponseException(e);
        }
        return response;
    }
}
