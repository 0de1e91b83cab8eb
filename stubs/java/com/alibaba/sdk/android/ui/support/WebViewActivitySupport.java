// Stand-in for the Alibaba SDK's web cookie holder: cookie strings by URL, filled by the stand-in Taobao sign-in.
package com.alibaba.sdk.android.ui.support;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivitySupport {

    private static final WebViewActivitySupport INSTANCE = new WebViewActivitySupport();

    private final Map<String, String[]> cookies = new HashMap<String, String[]>();

    public static WebViewActivitySupport getInstance() {
        return INSTANCE;
    }

    public Map<String, String[]> getCookies() {
        return cookies;
    }
}
