/*
 * Logs a user in. setUsername and setPassword must be called first, and both values go through
 * encodeParam into the query string; no body is supplied. The reply object must carry a status of
 * 1. On success a User is built whose codeid comes from info and whose url is optional. With any
 * other status, the server's info text becomes the error passed to catchResponseException.
 */
package com.bravelix.taoapp.net.request;

import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.protocol.EXPostRequest;
import com.bravelix.base.protocol.ResponseHandler;
import com.bravelix.taoapp.model.User;
import com.bravelix.taoapp.net.response.LoginResponse;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class LoginRequest extends EXPostRequest<LoginResponse> {

    private String username;
    private String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
    
    @Override
    public HttpEntity getContent() throws EXServiceException {
        return null;
    }

    @Override
    public String getRequestUrl() {
        // The password comes before the username in the query, and each is passed through
        // encodeParam before concatenation.
        return "http://m.shop.example/bbs/index.php/App/Account/login/"+"?password="+encodeParam(password)+"&username="+encodeParam(username);
    }
    
    @Override
    public LoginResponse getResponse(InputStream inputStream, long totalSize, String encoding)
            throws EXServiceException {
        LoginResponse response = new LoginResponse();
        response.setEncoding(encoding);
        try {
            // 验证接口是否出错
            JSONObject jRep = ResponseHandler.handleResponseObject(inputStream, response);

            // 处理数据
            if(jRep == null){
                // A null reply object becomes a generic login-error exception.
                throw new EXServiceException(-1,"登陆发生错误");
            }
            // getInt throws when status is missing or not numeric. That exception is caught below
            // like the explicit ones, so such a reply also reaches catchResponseException with no
            // User set.
            if (jRep.getInt("status") != 1) {
                throw new EXServiceException(-1, jRep.optString("info"));
            } else {
                User user = new User();
                // On success, info carries the code id rather than a message. getString throws if
                // it is absent, which leaves the response without a user.
                user.setCodeid(jRep.getString("info"));
                // url is optional and becomes an empty string when absent.
                user.setUrl(jRep.optString("url"));
                response.setUser(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
            catchResponseException(e);
        }
        return response;
    }

}
