// Stand-in for the Taobao trade callback.
package com.alibaba.sdk.android.trade.callback;

import com.alibaba.sdk.android.trade.model.TradeResult;

public interface TradeProcessCallback {
    void onFailure(int code, String msg);

    void onPaySuccess(TradeResult tradeResult);
}
