/*
 * Fetches the stored address for a key and builds one Adress from the flat JSON object returned.
 * The key is sent both as a form field and in the URL query. Name, area code and phone go through
 * JsonParserUtil.readString, while the other fields use optString directly. Failures are printed
 * and passed to catchResponseException, and the response is still returned.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.base.utils.JsonParserUtil;
import com.bravelix.taoapp.model.Adress;
import com.bravelix.taoapp.net.response.PercentHarvestResponse;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PercentHarvestResquest extends EXPostRequest<PercentHarvestResponse> {
    
    private String key;
    
    public void setKey(String key) {
        this.key = key;
    }
    
    @Override
    public HttpEntity getContent() throws EXServiceException {
        
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("key", String.valueOf(key)));
        
        // If getEncoding names an unsupported charset, the entity stays null and the exception is
        // only printed.
        UrlEncodedFormEntity entity = null;
        try {
            entity = new UrlEncodedFormEntity(nvps, getEncoding());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return entity;
    }
    
    @Override
    public String getRequestUrl() {
        // The key is appended without encoding, so an unset key appears in the URL as "null".
        return "http://m.app-server.example/bbs/index.php/App/Member/address/?key=" + key;
    }
    
    @Override
    public PercentHarvestResponse getResponse(InputStream inputStream, long contentLength, String contentEncoding) throws EXServiceException {
        PercentHarvestResponse response = new PercentHarvestResponse();
        response.setEncoding(contentEncoding);
        try {
            JSONObject jRep = ResponseHandler.handleResponseObject(inputStream, response);
            Adress adress = new Adress();
            // realname becomes the name and citycode becomes the area code.
            adress.setName(JsonParserUtil.readString(jRep, "realname"));
            adress.setAreacode(JsonParserUtil.readString(jRep, "citycode"));
            adress.setPhone(JsonParserUtil.readString(jRep, "phone"));
            // The city string joins sheng, shi and xian with no separator: "A", "B" and "C" give
            // "ABC". The three parts are also stored separately below.
            adress.setCity(jRep.optString("sheng") + jRep.optString("shi") + jRep.optString("xian"));
            adress.setAddress(jRep.optString("address"));
            adress.setSheng(jRep.optString("sheng"));
            adress.setShi(jRep.optString("shi"));
            adress.setXian(jRep.optString("xian"));
			// The Adress is attached only after every field is read, so a failure earlier leaves
			// the response without one.
			response.setAdress(adress);
			
        } catch (Exception e) {
            e.printStackTrace();
            this.catchResponseException(e);
        }
        return response;
    }
    
}
