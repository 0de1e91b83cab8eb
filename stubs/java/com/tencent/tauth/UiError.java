// Stand-in for a Tencent QQ SDK error; the stand-in itself never reports one.
package com.tencent.tauth;

public class UiError {
    /**
     * Only errorDetail exists here; the real class also has errorCode and errorMessage.
     */
    public String errorDetail;
}
