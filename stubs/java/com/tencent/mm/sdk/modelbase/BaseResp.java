// Stand-in for a WeChat SDK response: errCode 0 is success; getType() 5 is a pay response.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
