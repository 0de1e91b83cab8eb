/*
 * Resets a forgotten password in two steps: the user first asks for a verification code sent to a
 * phone number, then submits the phone, the code and the new password twice. Each click first runs
 * its field checks through ValidateUtils. Only when every check passes does it start an AsyncTask.
 * The task calls NetRequester in doInBackground, off the UI thread, and reports the outcome with a
 * toast in onPostExecute, on the UI thread. Both tasks read the EditText fields directly, so
 * initView must have run before any click can start them.
 */
package com.bravelix.taoapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.ToastUtil;
import com.bravelix.base.utils.ValidateUtils;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.net.response.RetrievePasswordResponse;
import com.bravelix.taoapp.net.response.VerificationCodeResponse;

public class ChangePasswordActivity extends BaseActivity {

	private EditText phoneEditText,verificationcodeEditText,passwordEditText,againpasswordEditText;
	private View submitButton,vSendCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		setHeaderTitle("重置密码");
		initView();
	}

	/**
	 * Starts this screen from the given activity with no extras, so the phone number is always
	 * typed in again here.
	 */
	public static void lanuch(Activity activity){
		Intent intent = new Intent(activity,ChangePasswordActivity.class);
		activity.startActivity(intent);
	}
	
	private void initView() {
		submitButton =  findViewById(R.id.buttonsubmit);
		submitButton.setOnClickListener(clickListener);
		vSendCode =  findViewById(R.id.vSendCode);
		vSendCode.setOnClickListener(clickListener);
		phoneEditText = (EditText) findViewById(R.id.editTextphone);
		verificationcodeEditText = (EditText) findViewById(R.id.editTextverificationcode);
		passwordEditText = (EditText) findViewById(R.id.passwordEditText);
		againpasswordEditText = (EditText) findViewById(R.id.againpasswordEditText);
	}

	/**
	 * One listener serves both clickable views and dispatches on the view id; any other id falls
	 * to default and is ignored.
	 */
	private  View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.vSendCode:
				 getMessagecode();
				break;
			case R.id.buttonsubmit:
				changePasswordData();
				break;
			default:
				break;
			}
		}
	};
	/*
	 * 提交修改的信息
	 */
	public void changePasswordData(){
		// The && chain stops at the first failing check, so at most one problem is reported per
		// click. Each password field passes validatePassword on its own before validataPassword
		// compares the pair.
		if(ValidateUtils.validatePhone(phoneEditText) && 
				ValidateUtils.validateBlank(verificationcodeEditText, "验证码")&&
				ValidateUtils.validatePassword(passwordEditText)&&
				ValidateUtils.validatePassword(againpasswordEditText)&&
				ValidateUtils.validataPassword(passwordEditText, againpasswordEditText, "密码")){
			ChangePasswordTask changePasswordTask = new ChangePasswordTask();
			changePasswordTask.execute();
		}
	}
	/*
	 * 获取验证码
	 * */
	public void getMessagecode(){
		if(ValidateUtils.validatePhone(phoneEditText)){
			ResigstVerification resigstVerification = new ResigstVerification();
			resigstVerification.execute();
		}       
	}
	
	/**
	 * A failure in doInBackground is recorded in error and null is returned, so onPostExecute
	 * decides on error rather than on the result.
	 */
	class ChangePasswordTask extends AsyncTask<Void, Void, RetrievePasswordResponse>{
		String error;
		@Override
		protected RetrievePasswordResponse doInBackground(Void... params) {
			NetRequester netRequester=new NetRequester(ChangePasswordActivity.this);
			try {
				// Only the first password field is sent; the second is used only for the match
				// check during validation.
				return netRequester.retrievePassword(phoneEditText.getText().toString(), verificationcodeEditText.getText().toString(), passwordEditText.getText().toString());
			} catch (EXNetException e) {
				e.printStackTrace();
				error="网络错误";
			} catch (EXServiceException e) {
				e.printStackTrace();
				error=e.getErrorMsg();
			}
			return null;
		}
		@Override
        protected void onPostExecute(RetrievePasswordResponse result) {
           super.onPostExecute(result);
           if(error!=null){
        	showToast(error);
           }else{
        	   // Status 1 closes the screen after the toast. Any other status keeps the user here
        	   // with the server's message, so they can correct the input and submit again.
        	   if(result.getStatus()==1){
        		  ToastUtil.showToast(ChangePasswordActivity.this,result.getMsg());
        		  finish();
        	   }else{
        		   ToastUtil.showToast(ChangePasswordActivity.this,result.getMsg());
        	   }
           }
		}
	}


	/**
	 * Unlike ChangePasswordTask, this task shows a progress indicator in onPreExecute and always
	 * dismisses it in onPostExecute.
	 */
	class ResigstVerification extends AsyncTask<Void, Void, VerificationCodeResponse>{
        String error=null;
        @Override
        protected void onPreExecute() {
			showProgress("正在获取验证码...");
		}
		@Override
		protected VerificationCodeResponse doInBackground(Void... params) {
			NetRequester netRequester=new NetRequester(ChangePasswordActivity.this.getApplicationContext());
			try {
				return netRequester.setPassVerificationCode(phoneEditText.getText().toString());
			} catch (EXNetException e) {
				e.printStackTrace();
				error="网络错误";
			} catch (EXServiceException e) {
				e.printStackTrace();
				error=e.getErrorMsg();
			}
			return null;
		}
		@Override
		protected void onPostExecute(VerificationCodeResponse result) {
			super.onPostExecute(result);
			// The progress is dismissed before either outcome's toast, so a failure never leaves
			// the indicator on screen.
			dismissProgress();
			if(error!=null){
				showToast(error);
			}else{
				ToastUtil.showToast(getApplicationContext(), result.getMsg());
			}
		}
	}
}
