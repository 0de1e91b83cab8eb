/*
 * Share settings screen. It sets its title and looks up its two layouts; no listeners are
 * attached.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;

public class ShareSetUpActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_set_up);
		initView();
		// The title is set after initView, which only performs the two lookups.
		setHeaderTitle("分享设置");
	}

	public static void lanuch(Activity activity) {
		Intent intent = new Intent(activity, ShareSetUpActivity.class);
		activity.startActivity(intent);
	}

	private RelativeLayout xinlangLayout, tengxunLayout;

	private void initView() {
		xinlangLayout = (RelativeLayout) findViewById(R.id.xinlang);
		tengxunLayout = (RelativeLayout) findViewById(R.id.tengxun);
	}
}
