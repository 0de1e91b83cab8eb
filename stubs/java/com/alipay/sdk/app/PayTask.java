// Stand-in for the Alipay payment SDK: every payment ends unpaid (resultStatus 6001, cancelled) unless a test set the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String nextResult;

    /** For tests only: the next pay() returns this result string. */
    public static void setNextResult(String result) {
        nextResult = result;
    }

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        // orderInfo is ignored and no payment page opens, unlike the SDK's pay().
        String result = nextResult != null ? nextResult : "resultStatus={6001};memo={cancelled};result={}";
        nextResult = null;
        return result;
    }
}
