// Stand-in for a Taobao sign-in session; the stand-in only makes signed-in ones.
package com.alibaba.sdk.android.session.model;

public class Session {

    public boolean isLogin() {
        return true;
    }
}
