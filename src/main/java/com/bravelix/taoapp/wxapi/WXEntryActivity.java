/*
 * onCreate passes the launching intent to WXManager with this activity as the handler, and the
 * WeChat SDK then calls onResp. A successful send reply goes to a still-open SignActivity, if one
 * is registered, and earns it a sign chance. The static reference is cleared on every reply and
 * the activity finishes, so each registration serves exactly one callback. backtourl is an
 * unrelated static helper that opens WebViewActivity on a given URL.
 */
package com.bravelix.taoapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bravelix.taoapp.R;
import com.bravelix.taoapp.VApplication;
import com.bravelix.taoapp.activity.SignActivity;
import com.bravelix.taoapp.activity.WebViewActivity;
import com.bravelix.taoapp.common.WXManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * WeChat callback screen. A successful timeline share from the sign-in screen earns it an extra
 * sign chance.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * The sign-in screen waiting for its share result; SignActivity sets it before sharing.
	 */
	public static SignActivity signActivity = null;

	/**
	 * Opens the page a WeChat payment returns to.
	 */
	public static void backtourl(String url) {
		Intent intent = new Intent(VApplication.getInstance(), WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", VApplication.getInstance().getString(R.string.app_name));
		// The start goes through the application context rather than an activity, and Android
		// requires FLAG_ACTIVITY_NEW_TASK for that.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		VApplication.getInstance().startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXManager.instance().handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 2: response to SendMessageToWX; errCode 0: sent
		if (resp.getType() == 2 && resp.errCode == 0 && signActivity != null && !signActivity.isFinishing()) {
			signActivity.getSignChance();
		}
		// Cleared on failure and cancel too, so a later callback cannot reach an old sign-in
		// screen.
		signActivity = null;
		finish();
	}
}
