package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;

/**
 * 收藏商品，status 0 成功，1 登录失效
 */
public class StoreProductResponse extends AbsResponse {
}
