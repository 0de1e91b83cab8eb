// Stand-in for the Taobao affiliate parameters of a trade.
package com.alibaba.sdk.android.trade.model;

public class TaokeParams {
    public String pid;
}
