/*
 * Lets the user pick a city, or a county inside one, from a SelectCityAndCountyView and returns
 * the choice to the caller. The result carries RESULT_CODE_SELECT and the chosen object under
 * KEY_CITY. Launch it with launchForResultOnly so the result reaches onActivityResult.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.bravelix.base.model.Area;
import com.bravelix.base.model.City;
import com.bravelix.base.view.SelectCityAndCountyView;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;

public class SelectCityActivity extends BaseActivity {

	public static final int RESULT_CODE_SELECT = 1000;
	public static final String KEY_CITY = "key_city";

	private SelectCityAndCountyView vSelectCity = null;

	public static void launchForResultOnly(Activity activity, int reqCode) {
		Intent intent = new Intent(activity, SelectCityActivity.class);
		activity.startActivityForResult(intent, reqCode);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_select_city);
		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The selector view gets each key first, and the activity handles the key only when the
		// view returns false.
		return vSelectCity.onKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event);
	}

	private void initView() {
		vSelectCity = (SelectCityAndCountyView) findViewById(R.id.vSelectCity);
		vSelectCity.setNeedSelectCounty(true);
		vSelectCity.setOnSelectLinstener(new SelectCityAndCountyView.OnSelectLinstener() {

			@Override
			public void onSelect(Area city) {
				// Both overloads store their argument under the same key, so a caller can receive
				// either an Area or a City there.
				Intent data = new Intent();
				data.putExtra(KEY_CITY, city);
				setResult(RESULT_CODE_SELECT, data);
				finish();

			}

			@Override
			public void onSelect(City city) {
				Intent data = new Intent();
				data.putExtra(KEY_CITY, city);
				setResult(RESULT_CODE_SELECT, data);
				finish();
			}
		});
	}

}
