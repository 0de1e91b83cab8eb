// Stand-in for the Alipay result parser: reads resultStatus from a string like "resultStatus={9000};memo={...};result={...}".
package com.alipay.android.app.pay.demo;

public class Result {

    private String resultStatus;

    public Result(String raw) {
        String key = "resultStatus={";
        int start = raw.indexOf(key);
        if (start >= 0) {
            start += key.length();
            resultStatus = raw.substring(start, raw.indexOf('}', start));
        }
    }

    public String resultCode() {
        return resultStatus;
    }
}
