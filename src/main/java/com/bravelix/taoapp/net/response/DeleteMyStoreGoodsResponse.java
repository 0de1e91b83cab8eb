package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;

/**
 * 删除收藏，status 为 1 表示删除成功
 */
public class DeleteMyStoreGoodsResponse extends AbsResponse {
}
