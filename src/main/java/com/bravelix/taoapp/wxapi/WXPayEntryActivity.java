/*
 * Entry activity for WeChat SDK results. onCreate hands the launching intent to WXManager together
 * with this activity as the handler, and results come back through onReq or onResp. On a pay
 * response it builds a return link from a fixed address plus BACKURL, passes it to
 * WXEntryActivity.backtourl and closes itself.
 */
package com.bravelix.taoapp.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bravelix.taoapp.common.WXManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = ".WXPayEntryActivity";
	/**
	 * Static and shared, empty by default. It must be set before the pay result arrives, because
	 * onResp appends whatever it holds at that moment.
	 */
	public static String BACKURL = "";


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
		Log.d(".WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);
		// 5: response to a WeChat pay request
		if (resp.getType() == 5) {
			String linkurl = "http://m.shop.example/qweiqin/app/index.php?i=2&c=entry&do=login&m=feng_fightgroups&done=1&backurl=" + BACKURL;
			WXEntryActivity.backtourl(linkurl);
			finish();
		}
	}
}
