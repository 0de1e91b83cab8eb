/*
 * Application class that, at process start, attaches the crash handler, stores itself as a static
 * instance and registers the open-platform client with the app key, secret and callback URI.
 */
package com.bravelix.taoapp;

import android.app.Application;

import com.bravelix.base.utils.CrashHandler;
import com.bravelix.base.utils.SystemUtils;
import com.taobao.top.android.TopAndroidClient;

public class VApplication extends Application {
	public static final String ACTION_MODE_CHANGE = "mode_change";
	public static final String CHARSET = "UTF-8";
	public static final int PAGE_SIZE = 20;
	public static final boolean DEBUG = true;

	/**
	 * Public flag, true by default; nothing in this class reads or changes it.
	 */
	public boolean isHighMode=true;
	
	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler.getInstance(this).attach();
		// Assigned before the registration call because that call is passed instance.
		instance=this;
		// 注册开放平台的相关key key secret callback
		TopAndroidClient.registerAndroidClient(instance, SystemUtils.APP_KEY, SystemUtils.APP_SECRET, "callback://authresult");
		
	}
	
	private static VApplication instance = null;
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static VApplication getInstance() {
		return instance;
	}
}
