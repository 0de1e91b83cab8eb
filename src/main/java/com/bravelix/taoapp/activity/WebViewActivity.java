/*
 * Builds its screen in onCreate from getLayoutId, which subclasses override, then reads the extras
 * and loads the page with JavaScript and DOM storage enabled. The two launch methods differ only
 * in the isfirst extra, which finish checks to open MainActivity on the way out.
 */
package com.bravelix.taoapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravelix.taoapp.R;

/**
 * In-app browser: loads the "url" extra and shows the "title" extra in the header. Subclasses
 * only swap the layout.
 */
public class WebViewActivity extends BaseActivity {

	/**
	 * True only when started through launch_logo: closing then opens MainActivity.
	 */
	private boolean isfirst = false;

	public static void launch(Activity activity, String url, String title) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		activity.startActivity(intent);
	}

	public static void launch_logo(Activity activity, String url, String title) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("isfirst", true);
		activity.startActivity(intent);
	}

	/**
	 * Any layout returned here must contain a WebView with id webview, which onCreate looks up.
	 */
	protected int getLayoutId() {
		return R.layout.activity_web;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		// Defaults to false, so a start through launch, which never sets the extra, closes
		// normally.
		isfirst = getIntent().getBooleanExtra("isfirst", false);
		// A missing title extra passes null to setHeaderTitle.
		setHeaderTitle(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.webview);
		// Both are off by default in WebView.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Links open inside this view instead of the system browser.
		webView.setWebViewClient(new WebViewClient());
		// A missing url extra passes null to loadUrl.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void finish() {
		// The splash has already closed, so the main screen is opened behind this one.
		if (isfirst) {
			MainActivity.launch(this);
		}
		// super.finish runs in both cases, so this screen always closes.
		super.finish();
	}
}
