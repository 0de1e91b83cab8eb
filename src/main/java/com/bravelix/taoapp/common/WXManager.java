/*
 * Holds one eagerly created process-wide instance. setApi must run before sendReq or handleIntent,
 * which otherwise throw NullPointerException on the null api.
 */
package com.bravelix.taoapp.common;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * Holds the registered WeChat API so requests and WeChat callbacks share one instance.
 */
public class WXManager {

	private static WXManager instance = new WXManager();

	private IWXAPI api;

	public static WXManager instance() {
		return instance;
	}

	/**
	 * Replaces any earlier api; every caller uses whichever one was set last.
	 */
	public void setApi(IWXAPI api) {
		this.api = api;
	}

	public void sendReq(BaseReq req) {
		api.sendReq(req);
	}

	public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
		api.handleIntent(intent, handler);
	}
}
