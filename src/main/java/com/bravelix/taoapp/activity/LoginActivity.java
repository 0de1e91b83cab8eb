/*
 * Signs a user in by one of three routes: a typed account and password, a Taobao login through the
 * Alibaba SDK, or a QQ login through the Tencent SDK. The typed route runs LoginTask with the
 * field values. The two third-party routes end in LoginTask_Other, passing an identifier plus a
 * fixed route tag to AccountManager.login. On success, both tasks send the local broadcast
 * com.bravelix.ACTION.login, set result 1 and finish. onActivityResult must forward SDK results,
 * or neither the Taobao callback nor loginListener ever fires.
 */
package com.bravelix.taoapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.CallbackContext;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.ui.support.WebViewActivitySupport;
import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.base.utils.ValidateUtils;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.model.User;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private EditText usernameEditText, passwordEditText;
	private Button submitButton,buttonregister;
	private View vRegister,taobao_login,qq_login;
	private TextView textViewRegister;
	private View againpasswordImageView;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new);
		setHeaderTitle("登录");
		// The public static instance holds the most recently created LoginActivity, so other code
		// can reach this screen.
		instance = this;
		mAppid= "YOUR_QQ_APP_ID";
		// mTencent is created before initView so the QQ button has an instance to use as soon as
		// it can be clicked. Because it is static, a later onCreate replaces it.
		mTencent = Tencent.createInstance(mAppid, this);
		initView();
	}

	public static void lanuch(Activity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
	}

	private void initView() {
		submitButton = (Button) findViewById(R.id.buttonsumbit);
        buttonregister=(Button) findViewById(R.id.buttonregister) ;
		vRegister = findViewById(R.id.vRegister);
		submitButton.setOnClickListener(clickListener);
		buttonregister.setOnClickListener(clickListener);
		usernameEditText = (EditText) findViewById(R.id.editTextusername);
		passwordEditText = (EditText) findViewById(R.id.editTextpassword);
		againpasswordImageView =	 findViewById(R.id.imageViewagainpassword);
		againpasswordImageView.setOnClickListener(clickListener);
		vRegister.setOnClickListener(clickListener);
		 textViewRegister = (TextView) findViewById(R.id.textViewRegister);
		 textViewRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		 textViewRegister.setOnClickListener(clickListener);
		 taobao_login = (ImageView) findViewById(R.id.taobao_login);
		 taobao_login.setOnClickListener(clickListener);
		 qq_login=(ImageView) findViewById(R.id.qq_login);
		 qq_login.setOnClickListener(clickListener);
	}

	/**
	 * Both the register button and the underlined text open registration, and the image beside the
	 * password field opens the reset screen.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageViewagainpassword:
				ChangePasswordActivity.lanuch(LoginActivity.this);
				break;
			case R.id.buttonsumbit:
				login();
				break;
			case R.id.textViewRegister:
				RegisterActivity.launch(LoginActivity.this);
				break;
			case R.id.buttonregister:
				RegisterActivity.launch(LoginActivity.this);
				break;
			case R.id.taobao_login:
				showLogin(v);
				break;
			 case R.id.qq_login:
		        	showLoginq(v);
				break;
			default:
				break;
			}

		}
	};

	/*
	 * 淘宝登录
	 */
	public void showLogin(View view) {
		LoginService loginService = AlibabaSDK.getService(LoginService.class);
		loginService.showLogin(LoginActivity.this, new LoginCallback() {
			@Override
			public void onSuccess(Session session) {
				if (session.isLogin()) {// 是否已经登录
					CookieManager.getInstance().removeAllCookie(); // ①移除原有的Cookie
					CookieSyncManager.getInstance().sync();// 同步Cookie
					Map<String, String[]> m = WebViewActivitySupport.getInstance().getCookies(); // ②拿到taobaocookie
					for (Map.Entry<String, String[]> e : m.entrySet()) { // ③set到cookieManager里
						for (String s : e.getValue()) {
							CookieManager.getInstance().setCookie(e.getKey(), s);
						}
					}
					CookieSyncManager.getInstance().sync();// 同步Cookie
					// 获取昵称，这里返回的是URLEncode
					String str = CookieManager.getInstance().getCookie("http://taobao.com");
					if (str == null) {
						return;
					}
					// Each pair is split on '=', so for " _nk_=abc" the trimmed nk[0] is "_nk_"
					// and nk[1] is "abc". A value that holds another '=' keeps only the part
					// before it.
					String[] str2= str.split(";");
					for (String s : str2) {
						 String[] nk=s.split("=");
						if(("_nk_").equals(nk[0].trim())){
							String nick2=nk[1];
							String[] str3 = new String[2];
							// Every "_nk_" pair found starts its own login task, with the decoded
							// nick as the identifier and "taobao_login" as the tag.
							str3[0] = unicodeToString(nick2).toString();
							str3[1] = "taobao_login";
							LoginTask_Other loginTask_Other = new LoginTask_Other();
							loginTask_Other.execute(str3);
						}
					}
				}
			}

			// A failed Taobao login produces no message, and the user stays on this screen.
			@Override
			public void onFailure(int code, String message) {
			}
		});
	}
	
    /**
     * BaseUiListener.onComplete has already dropped null and empty responses. This override starts
     * a login with the openid and the "qq_login" tag, and it silently drops any response whose
     * openid cannot be read.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
        	try {
					String openId = values.getString("openid");
					String[] str = new String[2];
					str[0] = unicodeToString(openId).toString();
					str[1] = "qq_login";
					LoginTask_Other loginTask_Other = new LoginTask_Other();
					loginTask_Other.execute(str);
			} catch (Exception e) {

			}
        }
    };
    
	
	/*
	 * QQ登录
	 */
	public void showLoginq(View view) {
		// A login is requested only when mTencent has no valid session; when a session is valid,
		// the click does nothing.
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", loginListener);
		}
	}
    /*
     * 自己的帐号登录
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
				return AccountManager.getInstance(LoginActivity.this.getApplicationContext())
						.login(usernameEditText.getText().toString(), passwordEditText.getText().toString());
			} catch (EXNetException e) {
				error = "网络错误";
				e.printStackTrace();
			} catch (EXServiceException e) {
				e.printStackTrace();
				error = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPostExecute(User result) {
			super.onPostExecute(result);
			dismissProgress();
			// Either a recorded error or a null user counts as failure, and the progress is
			// already dismissed by this point.
			if (error != null || result == null) {
				showToast(error);
			} else {
				Toast.makeText(LoginActivity.this, "登陆成功", Toast.LENGTH_LONG).show();
				LocalBroadcastManager.getInstance(LoginActivity.this.getApplicationContext())
						.sendBroadcast(new Intent("com.bravelix.ACTION.login"));
				// Result code 1 is set before finish, so a caller that started this screen for a
				// result receives it.
				LoginActivity.this.setResult(1);
				finish();
			}
		}
	}


	/**
	 * Takes two strings: params[0] is the third-party identifier (Taobao nick or QQ openid) and
	 * params[1] is the route tag. They go to AccountManager.login in the positions that LoginTask
	 * fills with account and password.
	 */
	class LoginTask_Other extends AsyncTask<String, Void, User> {
		private String error;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("正在登录...");
		}

		@Override
		protected User doInBackground(String... params) {
			try {
				return AccountManager.getInstance(LoginActivity.this.getApplicationContext())
						.login(params[0], params[1]);
			} catch (EXNetException e) {
				error = "网络错误";
				e.printStackTrace();
			} catch (EXServiceException e) {
				e.printStackTrace();
				error = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPostExecute(User result) {
			super.onPostExecute(result);
			dismissProgress();
			if (error != null || result == null) {
				showToast(error);
			} else {
				Toast.makeText(LoginActivity.this, "登陆成功", Toast.LENGTH_LONG).show();
				LocalBroadcastManager.getInstance(LoginActivity.this.getApplicationContext())
						.sendBroadcast(new Intent("com.bravelix.ACTION.login"));
				LoginActivity.this.setResult(1);
				finish();
			}
		}
	}
	/*
	 * 登陆
	 */
	public void login() {
		// Only blank checks run here: both fields must be non-empty before the task starts, and no
		// format rule is applied.
		if (ValidateUtils.validateBlank(usernameEditText, "帐号")
				&& ValidateUtils.validateBlank(passwordEditText, "密码")) {

			LoginTask loginTask = new LoginTask();
			loginTask.execute();
		}
	}

	private static boolean isServerSideLogin = false;
	public static String mAppid;
	public static Tencent mTencent;


	/**
	 * Shared base for QQ callbacks. onComplete returns early on a null response or a JSON object
	 * with no keys, and otherwise passes the object to doComplete, which loginListener overrides.
	 * onError shows the SDK's error detail in a short toast.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			if (null == response) {
				return;
			}

			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				return;
			}
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {
			Toast.makeText(LoginActivity.this, "doComplete", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(LoginActivity.this, "onError" + e.errorDetail, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			if (isServerSideLogin) {
				isServerSideLogin = false;
			}
		}
	};

	/**
	 * Without this forwarding, neither SDK would deliver its login result to the callbacks set up
	 * above.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// QQ login request codes go to the Tencent SDK, everything else to the Alibaba SDK
		if (requestCode == 11101 || requestCode == 10102) {
			Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
		} else {
			CallbackContext.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public static Activity instance = null;
	/**
	 * Replaces each "%5Cu" followed by four hex digits with that UTF-16 char, so "a%5Cu0041b"
	 * becomes "aAb". The matcher keeps scanning the original input while String.replace rewrites
	 * every copy of the match in str, so a repeated sequence is fully replaced on its first match.
	 */
	public static String unicodeToString(String str) {
		Pattern pattern = Pattern.compile("(\\%5Cu(\\p{XDigit}{4}))");
		Matcher matcher = pattern.matcher(str);
		char ch;
		while (matcher.find()) {
			ch = (char) Integer.parseInt(matcher.group(2), 16);
			str = str.replace(matcher.group(1), ch + "");
		}
		return str;
	}

}
