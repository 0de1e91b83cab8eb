// Stand-in for the Taobao item/trade service: every trade ends unpaid (onFailure) unless a test set the next answer.
package com.alibaba.sdk.android.trade;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;

public class ItemService {

    private static TradeResult nextPaid;

    /** For tests only: the next trade reports this result as paid. */
    public static void setNextPaid(TradeResult result) {
        nextPaid = result;
    }

    /** arg2 and arg5 are passed as null by the app. The answer arrives on the main thread. */
    public void showTaokeItemDetailByItemId(Activity activity, final TradeProcessCallback callback, Object arg2,
            long itemId, int type, Object arg5, TaokeParams taokeParams) {
        // No item page opens, as it does in the SDK; item id, type and taoke params are ignored,
        // and only the queued result decides the answer.
        final TradeResult paid = nextPaid;
        nextPaid = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid != null) {
                    callback.onPaySuccess(paid);
                } else {
                    callback.onFailure(-1, "cancelled");
                }
            }
        });
    }
}
