/*
 * Registers a new account by phone number, then logs the user in. Sending a code first checks the
 * phone and runs ResigstVerification; submitting runs a chain of field checks and then RegistTask.
 * When the server returns status 0, LoginTask logs in with the same phone and password, opens
 * MainActivity on the person center and closes this screen. Each task shows a progress dialog,
 * stores a message for network or service exceptions in its own error field, and onPostExecute
 * chooses the toast from that field.
 */
package com.bravelix.taoapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.base.utils.ToastUtil;
import com.bravelix.base.utils.ValidateUtils;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.model.User;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.net.response.RegistResponse;
import com.bravelix.taoapp.net.response.VerificationCodeResponse;

public class RegisterActivity extends BaseActivity {

	private EditText phoneEditText, verificationcodeEditText, passwordEditText,
	againpasswordEditText;
	private View submitButton;
	private TextView txSeeProtoal;
	private CheckBox ckAgreed;
	private View vSendCode;

	/**
	 * Device id read in initView and sent with the registration request.
	 */
	private String imei;
	public static void launch(Activity context) {
		Intent intent = new Intent(context, RegisterActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);

		initView();
	}

	private void initView() {
		txSeeProtoal = (TextView) findViewById(R.id.txSeeProtoal);
		txSeeProtoal.setOnClickListener(clickListener);
		txSeeProtoal.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		ckAgreed = (CheckBox) findViewById(R.id.ckAgreed);
		submitButton = findViewById(R.id.buttonsubmit);
		submitButton.setOnClickListener(clickListener);
		
		vSendCode = findViewById(R.id.vSendCode);
		vSendCode.setOnClickListener(clickListener);

		phoneEditText = (EditText) findViewById(R.id.editTextphone);
		verificationcodeEditText = (EditText) findViewById(R.id.editTextverificationcode);
		passwordEditText = (EditText) findViewById(R.id.passwordEditText);
		againpasswordEditText = (EditText) findViewById(R.id.againpasswordEditText);
		
		// The agreement box starts checked, so registration is blocked only if the user unchecks
		// it.
		ckAgreed.setChecked(true);
		
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission on the device.
		imei = telephonyManager.getDeviceId();
		
		setHeaderTitle("注册");
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.txSeeProtoal:
				WebViewActivity.launch(RegisterActivity.this, "http://m.shop.example/xieyi.html", "注册协议");
				break;
			case R.id.vSendCode:
				getMessagecode();
				break;
			case R.id.buttonsubmit:
				regist();
				break;
			}
		}
	};

	
	
	
	
	public void regist() {

		// The checks short-circuit: the first one that fails stops the rest, and no request is
		// made.
		if (!ckAgreed.isChecked()) {
			showToast("请同意注册协议！");
		} else if (ValidateUtils.validatePhone(phoneEditText)
				&& ValidateUtils.validateBlank(verificationcodeEditText, "验证码")
				&& ValidateUtils.validatePassword(passwordEditText)
				&& ValidateUtils.validatePassword(againpasswordEditText)
				&& ValidateUtils.validataPassword(passwordEditText,
						againpasswordEditText, "密码")) {

			// The last check takes both password fields together; only when every check passes is
			// the request sent.
			RegistTask registTask = new RegistTask();
			registTask.execute();

		}
	}

	/***
	 * 获取验证码
	 */
	public void getMessagecode() {

		// Only the phone number is needed to request a code.
		if (ValidateUtils.validatePhone(phoneEditText)) {

			ResigstVerification resigstVerification = new ResigstVerification();
			resigstVerification.execute();
		}

	}

	class RegistTask extends AsyncTask<Void, Void, RegistResponse> {
		String error;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("正在加载...");
		}

		@Override
		protected RegistResponse doInBackground(Void... params) {

			NetRequester netRequester = new NetRequester(RegisterActivity.this);
			try {
				// Arguments go in the order code, repeated password, password, phone, device id.
				RegistResponse registResponse = netRequester.regist(
						verificationcodeEditText.getText().toString(),
						againpasswordEditText.getText().toString(),
						passwordEditText.getText().toString(), phoneEditText
								.getText().toString(), imei);
				return registResponse;

			} catch (EXNetException e) {
				e.printStackTrace();
				error = "网络错误";
			} catch (EXServiceException e1) {
				e1.printStackTrace();
				error = e1.getErrorMsg();
			}

			return null;
		}

		@Override
		protected void onPostExecute(RegistResponse result) {
			super.onPostExecute(result);
			dismissProgress();
			// error stays null only if the request returned without an exception; status 0 then
			// means success and starts the login.
			if (error == null) {

				if (result.getStatus() == 0) {
					showToast("恭喜您，注册成功！");
					LoginTask loginTask = new LoginTask();
					loginTask.execute();
				} else {
					showToast(result.getMsg());
				}
			} else {
				showToast(error);
			}

		}
	}

	/*
	 * 注册验证码
	 */
	class ResigstVerification extends
			AsyncTask<Void, Void, VerificationCodeResponse> {

		/**
		 * Set in doInBackground and read in onPostExecute to choose which toast to show.
		 */
		String error = null;

		protected void onPreExecute() {

			showProgress("正在获取验证码...");

		}

		protected VerificationCodeResponse doInBackground(Void... params) {

			NetRequester netRequester = new NetRequester(RegisterActivity.this);
			try {
				VerificationCodeResponse registVerificationCode = netRequester
						.registVerificationCode(phoneEditText.getText()
								.toString());
				return registVerificationCode;
			} catch (EXNetException e) {
				e.printStackTrace();

				error = "网络错误";
			} catch (EXServiceException e1) {
				e1.printStackTrace();
				error = e1.getErrorMsg();
			}

			return null;
		}

		protected void onPostExecute(VerificationCodeResponse result) {
			super.onPostExecute(result);
			dismissProgress();

			// With no exception the server's message is shown, whether or not it reports success.
			if (error != null) {
				showToast(error);
			} else {
				ToastUtil.showToast(RegisterActivity.this, result.getMsg());
			}

		}
	}

	/*
	 * 登录
	 */
	class LoginTask extends AsyncTask<Void, Void, User> {
		private String error;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("正在登录...");
		}

		@Override
		protected User doInBackground(Void... params) {

			try {

				// Logs in with the phone and password just registered, so the person center can
				// show the new account.
				return AccountManager.getInstance(getApplicationContext())
						.login(RegisterActivity.this.phoneEditText.getText()
								.toString(),
								RegisterActivity.this.passwordEditText
										.getText().toString());

			} catch (EXNetException e) {
				error = "网络错误";
				e.printStackTrace();
			} catch (EXServiceException e1) {
				e1.printStackTrace();
				error = e1.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPostExecute(User result) {
			super.onPostExecute(result);
			dismissProgress();
			// Success needs both no exception and a returned user; only then is the main screen
			// opened on the person center and this screen finished.
			if (error == null && result != null) {
				MainActivity.launchRefreshPersonCenter(RegisterActivity.this);
				RegisterActivity.this.finish();
			} else {
				showToast(error);
			}
		}
	}

}
