// Stand-in for the Tencent QQ sign-in SDK: signs in as the openid in system property stub.qq.openid, else reports a cancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private boolean sessionValid;

    /**
     * appId and context are ignored here; every call gives a fresh instance with no session.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return sessionValid;
    }

    /**
     * No QQ screen opens and activity and scope are ignored; the reply comes synchronously and
     * holds only openid, where the real SDK's reply also carries an access token.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        String openId = System.getProperty("stub.qq.openid");
        if (openId == null) {
            listener.onCancel();
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("openid", openId);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        sessionValid = true;
        listener.onComplete(response);
    }

    /** The stand-in login answers at once, so nothing arrives here. */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
    }
}
