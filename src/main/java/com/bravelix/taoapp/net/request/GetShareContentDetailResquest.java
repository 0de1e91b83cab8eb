/*
 * Loads one shared post and its comments. The post id goes in the query string, and no body is
 * built. The top-level reply object is parsed into a ShareContent, then each entry of its
 * comment_list array is converted with Comment.fromJson. The comments are attached to the post
 * before the post is stored on the response. If any step throws, the response carries no
 * ShareContent.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.model.Comment;
import com.bravelix.taoapp.model.ShareContent;
import com.bravelix.taoapp.net.response.GetShareContentDetailResponse;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetShareContentDetailResquest extends
        EXPostRequest<GetShareContentDetailResponse> {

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
        return "http://m.shopapp.example/bbs/index.php/App/Shai/detail?id="
                + id;
    }

    @Override
    public GetShareContentDetailResponse getResponse(InputStream inputStream,
                                                     long contentLength, String contentEncoding)
            throws EXServiceException {
        GetShareContentDetailResponse getShareContentDetailResponse = new GetShareContentDetailResponse();
        getShareContentDetailResponse.setEncoding(contentEncoding);
        try {
            JSONObject jRep = ResponseHandler.handleResponseObject(inputStream,
                    getShareContentDetailResponse);
            // The post fields are read from the same top-level object that also holds
            // comment_list.
            ShareContent shareContent = ShareContent.fromJson(jRep);

            List<Comment> comments = new ArrayList<Comment>();
            JSONArray jArray = jRep.optJSONArray("comment_list");
            // A missing or empty comment_list still ends up as an empty list, not null, once it is
            // set on the post.
            if (jArray != null && jArray.length() > 0) {
                for (int i = 0; i < jArray.length(); i++) {
                    // getJSONObject throws for an entry that is not an object; the catch below
                    // then drops the whole detail, including the post itself.
                    JSONObject obj = jArray.getJSONObject(i);
                    comments.add(Comment.fromJson(obj));
                }
            }
            shareContent.setCommentList(comments);
            getShareContentDetailResponse.setShareContent(shareContent);
        } catch (Exception ex) {
            ex.printStackTrace();
            this.catchResponseException(ex);
        }
        return getShareContentDetailResponse;
    }
}
