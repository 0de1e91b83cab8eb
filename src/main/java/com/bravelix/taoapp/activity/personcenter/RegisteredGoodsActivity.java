/*
 * Shows the registered-goods layout and does nothing else.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.os.Bundle;

import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;

public class RegisteredGoodsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registered_goods);
	}

}
