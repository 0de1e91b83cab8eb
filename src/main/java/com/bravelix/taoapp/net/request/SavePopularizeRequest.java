/*
 * Sends a referral record as a URL-encoded form body to a fixed endpoint whose URL has no query
 * string. The constructor sets the form content type, and the setters fill tg_id, imei and ip.
 * getContent turns whichever of these are not blank into UTF-8 form pairs. The reply body is never
 * read: getResponse returns an EditAddressResponse that carries only the request charset.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.utils.StringUtils;
import com.bravelix.taoapp.net.response.EditAddressResponse;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class SavePopularizeRequest extends
        EXPostRequest<EditAddressResponse> {

    private String imei;
    private String ip;
    private String tuiCode;

    public SavePopularizeRequest() {
        // This header matches the UrlEncodedFormEntity that getContent builds for the body.
        headers.put("Content-Type", "application/x-www-form-urlencoded");
    }

    public void setTuiCode(String tuiCode) {
        this.tuiCode = tuiCode;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }


    public void setIp(String ip) {
        this.ip = ip;
    }

    @Override
    public HttpEntity getContent() throws EXServiceException {
        List<NameValuePair> lparams = new ArrayList<NameValuePair>();
        UrlEncodedFormEntity urlEntity = null;
        try {
            // Blank fields are left out entirely rather than sent empty, so with all three blank
            // the body is an empty form.
            if (StringUtils.isNotBlank(tuiCode)) {
                lparams.add(new BasicNameValuePair("tg_id", tuiCode));
            }

            if (StringUtils.isNotBlank(imei)) {
                lparams.add(new BasicNameValuePair("imei",imei ));
            }

            if (StringUtils.isNotBlank(ip)) {
                lparams.add(new BasicNameValuePair("ip", ip));
            }

            urlEntity = new UrlEncodedFormEntity(lparams, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If UTF-8 were refused, urlEntity stays null, and null is handed back as the body
            // should catchRequestException return.
            catchRequestException(e);
        }
        return urlEntity;
    }


    @Override
    public String getRequestUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://m.app.example/bbs/index.php/app/tui/index");

        return sb.toString();
    }

    @Override
    public EditAddressResponse getResponse(InputStream input,
                                           long contentLength, String charsetFromRequest) throws EXServiceException {

        // The input stream is not parsed, so status and message are never set on this response
        // here.
        EditAddressResponse response = new EditAddressResponse();
        response.setEncoding(charsetFromRequest);
        return response;
    }
}
