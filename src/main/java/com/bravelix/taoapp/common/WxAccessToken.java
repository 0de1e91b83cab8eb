/*
 * Plain holder with public fields and no checks.
 */
package com.bravelix.taoapp.common;

/**
 * 微信access token，由WxAccessTokenResp.onSuccess返回
 */
public class WxAccessToken {
	public String accessToken;
	public String openid;
	public long expiresIn;
	public String refreshToken;
}
