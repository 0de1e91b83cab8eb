// Stand-in for the Taobao sign-in service: signs in as the nick in system property stub.taobao.nick, else reports a cancel.
package com.alibaba.sdk.android.login;

import android.app.Activity;
import android.webkit.CookieSyncManager;

import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.ui.support.WebViewActivitySupport;

public class LoginService {

    public void showLogin(Activity activity, LoginCallback callback) {
        String nick = System.getProperty("stub.taobao.nick");
        if (nick == null) {
            callback.onFailure(-1, "cancelled");
            return;
        }
        // The real sign-in page is a WebView, which sets up the cookie sync manager the app then uses.
        CookieSyncManager.createInstance(activity);
        // The nick cookie carries non-ASCII characters as %5CuXXXX.
        StringBuilder value = new StringBuilder();
        for (char ch : nick.toCharArray()) {
            value.append(ch < 0x80 ? String.valueOf(ch) : String.format("%%5Cu%04x", (int) ch));
        }
        WebViewActivitySupport.getInstance().getCookies().put("http://taobao.com", new String[] { "_nk_=" + value });
        callback.onSuccess(new Session());
    }
}
