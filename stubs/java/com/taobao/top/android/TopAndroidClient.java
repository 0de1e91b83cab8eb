// Stand-in for the Taobao open-platform client: records the app key it was registered with.
package com.taobao.top.android;

import android.content.Context;

public class TopAndroidClient {

    public static String registeredAppKey;

    public static void registerAndroidClient(Context context, String appKey, String appSecret, String callbackUrl) {
        registeredAppKey = appKey;
    }
}
