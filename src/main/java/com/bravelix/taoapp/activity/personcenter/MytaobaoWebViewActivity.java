/*
 * Loads the "url" extra exactly as the parent does and differs only by layout. lanuchTao is its
 * only start method and sets no isfirst extra.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.content.Intent;

import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.WebViewActivity;

/**
 * Taobao mobile pages (orders, cart, logistics); the Taobao login cookies set at login apply.
 */
public class MytaobaoWebViewActivity extends WebViewActivity {

	public static void lanuchTao(Activity activity, String url, String title) {
		Intent intent = new Intent(activity, MytaobaoWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		activity.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		// The layout needs a WebView with id webview for the parent's onCreate.
		return R.layout.activity_mytaobao_webview;
	}
}
