/*
 * Activity that also serves as a ShareSDK platform callback and reports cancel, success and error
 * with long toasts. On success it shows one toast at once and posts a second, through the
 * application context, 1000 ms later.
 */
package com.bravelix.taoapp.wxapi;

import android.os.Handler;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bravelix.taoapp.activity.BaseActivity;

import java.util.HashMap;

public class OneKeyShareCallback extends BaseActivity implements PlatformActionListener {
	@Override
	public void onCancel(Platform arg0, int arg1) {
		Toast.makeText(this, "已取消", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
		Runnable launchRunnable = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_LONG).show();
			}
		};
		// The Handler binds to the calling thread's Looper, so the delayed toast runs on that
		// thread.
		new Handler().postDelayed(launchRunnable, 1000);
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		Toast.makeText(this, "出现错误", Toast.LENGTH_LONG).show();
	}

}
