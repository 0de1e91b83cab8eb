/*
 * Loads the start-screen advert and wraps it in a SimpleObjectResponse<Ad>. No body is built and
 * no parameters are sent. The reply's flat fields are copied into an Ad only when a picture URL is
 * present, so callers must treat a null data object as "no advert".
 */
package com.bravelix.taoapp.net.request;

import android.text.TextUtils;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.base.protocol.SimpleObjectResponse;
import com.bravelix.taoapp.model.Ad;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class GetIndexAdResquest extends EXPostRequest<SimpleObjectResponse<Ad>> {


    @Override
    public HttpEntity getContent() throws EXServiceException {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return "http://m.shopapp.example/bbs/index.php/App/Index/StartAds";
    }

    @Override
    public SimpleObjectResponse<Ad> getResponse(InputStream inputStream, long contentLength, String contentEncoding) throws EXServiceException {
        SimpleObjectResponse<Ad> adResponse = new SimpleObjectResponse<Ad>();
        try {
            JSONObject jResult = ResponseHandler.handleResponseObject(inputStream, adResponse);
            // The encoding is set only after the handler has parsed the stream, so it stays unset
            // if parsing throws.
            adResponse.setEncoding(contentEncoding);
            String link = jResult.optString("link");
            String pic = jResult.optString("pic");
            String pageid = jResult.optString("pageid");
            String catid = jResult.optString("catid");
            String cname = jResult.optString("cname");
            // With no picture there is nothing to show, so no Ad is attached and the other fields
            // are ignored.
            if (!TextUtils.isEmpty(pic)) {
                Ad ad = new Ad();
                ad.setLinkUrl(link);
                ad.setPicUrl(pic);
                // The field names change on the way in: pageid is stored as act and catid as
                // dataId.
                ad.setAct(pageid);
                ad.setDataId(catid);
                ad.setCname(cname);
                adResponse.setDataObj(ad);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            this.catchResponseException(ex);
        }
        return adResponse;
    }


}
