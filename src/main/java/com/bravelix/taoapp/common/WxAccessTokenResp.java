/*
 * Callback that receives a fetched WeChat access token or an error code.
 */
package com.bravelix.taoapp.common;

/**
 * 获取微信access token的回调接口
 *
 */
public interface WxAccessTokenResp {
	/**
	 * 成功
	 */
	public void onSuccess(WxAccessToken accessToken);
	
	public void onFailed(int errCode);

}
