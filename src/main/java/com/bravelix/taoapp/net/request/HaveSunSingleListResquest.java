/*
 * Loads one page of the current user's shared posts. The key and page number go in the query
 * string, and no body is built. The reply must be a top-level JSON array, which is read through
 * handleResponseArray. Each element is turned into a ShareContent in the order the server sent it.
 * pageId is an int field, so it is 0 unless setPageId is called.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.base.protocol.SimpleListResponse;
import com.bravelix.taoapp.model.ShareContent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class HaveSunSingleListResquest extends
        EXPostRequest<SimpleListResponse<ShareContent>> {

    private int pageId;
    private String key;

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public HttpEntity getContent() throws EXServiceException {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return "http://m.shopapp.example/bbs/index.php/App/Shai/postsinglelist?key="
                + key + "&page_id=" + pageId;
    }

    @Override
    public SimpleListResponse<ShareContent> getResponse(
            InputStream inputStream, long contentLength, String contentEncoding)
            throws EXServiceException {
        SimpleListResponse<ShareContent> haveSunSingleListResponse = new SimpleListResponse<ShareContent>();
        try {
            JSONArray jArray = ResponseHandler.handleResponseArray(inputStream,
                    haveSunSingleListResponse);
            haveSunSingleListResponse.setEncoding(contentEncoding);
            List<ShareContent> dataList = new ArrayList<ShareContent>();
            // The list is attached before it is filled, so entries parsed before a failing element
            // stay on the response that the catch path returns.
            haveSunSingleListResponse.setDataList(dataList);
            int size = jArray.length();
            for (int i = 0; i < size; i++) {
                // getJSONObject throws for an element that is not an object, which ends the loop
                // and skips the rest of the page.
                JSONObject jsonObject = jArray.getJSONObject(i);
                ShareContent shareContent = ShareContent.fromJson(jsonObject);
                dataList.add(shareContent);
            }
            // On success the method returns from inside the try block, so the return after the
            // catch runs only once an exception has been handled.
            return haveSunSingleListResponse;
        } catch (Exception ex) {
            ex.printStackTrace();
            this.catchResponseException(ex);
        }
        return haveSunSingleListResponse;
    }

}
