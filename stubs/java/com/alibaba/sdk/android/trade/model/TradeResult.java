// Stand-in for a Taobao trade result: the ids of the orders paid.
package com.alibaba.sdk.android.trade.model;

import java.util.List;

public class TradeResult {
    public List<Long> paySuccessOrders;
}
