/*
 * Reuses the parent's whole loading flow and only changes the layout. All three start methods
 * build the same intent; it targets this class, so this layout is the one used.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.content.Intent;

import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.WebViewActivity;

/**
 * Web page screen for rules, notices and Taobao pages; reads the "url" and "title" extras.
 */
public class CommentWebViewActivity extends WebViewActivity {

	/**
	 * Same extras as WebViewActivity.launch without isfirst, so closing never opens the main
	 * screen.
	 */
	public static void lanuch(Activity activity, String url, String title) {
		Intent intent = new Intent(activity, CommentWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		activity.startActivity(intent);
	}

	/**
	 * lanuchTao and lanuchShare build exactly the same intent as lanuch.
	 */
	public static void lanuchTao(Activity activity, String url, String title) {
		lanuch(activity, url, title);
	}

	public static void lanuchShare(Activity activity, String url, String title) {
		lanuch(activity, url, title);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_comment_webview;
	}
}
