// Stand-in for the Alibaba (Taobao) SDK entry point: init always succeeds; hands out the login and item stand-ins.
package com.alibaba.sdk.android;

import android.content.Context;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.trade.ItemService;

public class AlibabaSDK {

    public static void asyncInit(Context context, InitResultCallback callback) {
        callback.onSuccess();
    }

    public static <T> T getService(Class<T> type) {
        if (type == LoginService.class) {
            return type.cast(new LoginService());
        }
        if (type == ItemService.class) {
            return type.cast(new ItemService());
        }
        return null;
    }
}
