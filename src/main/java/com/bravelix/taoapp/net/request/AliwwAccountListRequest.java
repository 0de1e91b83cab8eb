/*
 * Asks for the up to three Aliww accounts tied to a key and returns them inside a LoginResponse.
 * Only key and jifen are needed; both go into the query string. The reply always yields a User
 * with the three ww fields. Status, message and URL are filled only when the reply carries a
 * message.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.model.User;
import com.bravelix.taoapp.net.Urls;
import com.bravelix.taoapp.net.response.LoginResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class AliwwAccountListRequest extends EXPostRequest<LoginResponse> {

    private String key;

    private String jifen;

    public AliwwAccountListRequest() {
        super();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setJifen(String jifen) {
        this.jifen = jifen;
    }

    @Override
    public HttpEntity getContent() throws EXServiceException {
        return null;
    }

    @Override
    public String getRequestUrl() {
        // Values are concatenated without encodeParam, and Java string concatenation turns an
        // unset field into the text "null".
        String url = Urls.URL_GETTING_ALIWWACCOUNT_API + "?key=" + key + "&jifen=" + jifen;
        return url;
    }

    @Override
    public LoginResponse getResponse(InputStream in, long expectedLength, String charset) throws EXServiceException {
        LoginResponse login = new LoginResponse();
        login.setEncoding(charset);

        try {
            JSONObject jRep = ResponseHandler.handleResponseObject(in, login);
            // The block runs only when "msg" is a non-empty string. Otherwise status, message and
            // URL stay at whatever LoginResponse starts with.
            if (jRep.optString("msg") != null && jRep.optString("msg").length() > 0) {
                login.setStatus(jRep.optInt("status", 1));
                login.setMsg(jRep.optString("msg"));
                login.setTuiURl(jRep.optString("url"));
            }
            // Runs whether or not "msg" was present; an absent "ali_ww1" to "ali_ww3" key gives
            // "".
            User user = new User();
            user.setWwOne(jRep.optString("ali_ww1"));
            user.setWwTwo(jRep.optString("ali_ww2"));
            user.setWwThree(jRep.optString("ali_ww3"));

            login.setUser(user);
            return login;
        } catch (Exception e) {
            e.printStackTrace();
            catchResponseException(e);
        }

        return login;
    }

}
