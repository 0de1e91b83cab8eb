// Stand-in for the WeChat SDK's factory: records the app id and requests; the next handleIntent answers a sent message as shared (errCode 0), never a payment.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    public static String registeredAppId;
    public static BaseReq lastReq;
    private static SendMessageToWX.Req pendingShare;

    /**
     * context, appId and checkSignature are ignored here, and no WeChat app is needed.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                lastReq = req;
                if (req instanceof SendMessageToWX.Req) {
                    pendingShare = (SendMessageToWX.Req) req;
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (pendingShare == null) {
                    return false;
                }
                pendingShare = null;
                handler.onResp(new SendMessageToWX.Resp());
                return true;
            }
        };
    }
}
