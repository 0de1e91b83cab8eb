/*
 * Base screen that gives subclasses toast helpers, one shared progress dialog, login/logout event
 * hooks and a favourite-adding task. The progress methods all work on mProgressDialog: some
 * replace it, others reuse it, and dismissProgress clears it to null. onCreate registers a local
 * broadcast receiver for the login and logout actions, which calls the empty onUserLoginEvent and
 * onUserLogoutEvent hooks, and onDestroy unregisters it. addFavor posts the goods id with the
 * login key; a status-1 reply clears the login, broadcasts logout and opens the login screen,
 * while any other reply marks the goods as favoured and runs the caller's callback.
 */
package com.bravelix.taoapp.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.base.utils.AsyncTask;
import com.bravelix.base.utils.ToastUtil;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.net.response.StoreProductResponse;

public class BaseActivity extends FragmentActivity {

	ProgressDialog progress = null;

	public static final String ERR_NET = "网络错误";

	/**
	 * The single dialog behind every progress method; null whenever none is held.
	 */
	private ProgressDialog mProgressDialog = null;

	public void showToast(String message) {
		ToastUtil.showToast(getApplicationContext(), message);
	}

	public void showToast(int messageId) {
		ToastUtil.showToast(getApplicationContext(), messageId);
	}

	/**
	 * Does nothing unless a dialog exists and is showing.
	 */
	public void changeProgress(String text) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {

			mProgressDialog.setMessage(text);
		}
	}

	/**
	 * Clearing the field makes the next show call build a fresh dialog.
	 */
	public void dismissProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Because dismissProgress has just nulled the field, this always shows a new dialog that the
	 * back key cannot close.
	 */
	public void showProgress(String text) {
		dismissProgress();
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setMessage(text);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	/**
	 * Builds and shows a dialog only when none is held; otherwise just changes the message of the
	 * existing one.
	 */
	public void setProgress(String text) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(text);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		} else {
			mProgressDialog.setMessage(text);
		}
	}

	/**
	 * Reuses any held dialog without dismissing it; the back key cancels only when cancelable is
	 * true, and touches outside never do.
	 */
	public void showProgress(String text, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setMessage(text);
		mProgressDialog.setCancelable(cancelable);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setOnCancelListener(cancelListener);
		mProgressDialog.show();
	}

	/**
	 * The current layout must contain a TextView with id txHeadTitle, since the lookup result is
	 * used directly.
	 */
	public void setHeaderTitle(String title) {
		TextView head = (TextView) findViewById(R.id.txHeadTitle);
		head.setText(title);
	}

	/**
	 * The single View parameter matches what an android:onClick attribute in XML needs.
	 */
	public void onHeaderBackClick(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.bravelix.ACTION.login");
		intentFilter.addAction("com.bravelix.ACTION.logout");
		// Paired with the unregister in onDestroy, so subclasses that override either method must
		// call super.
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(userStatusBroadcastReceiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(userStatusBroadcastReceiver);
	}

	public BroadcastReceiver userStatusBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.bravelix.ACTION.login".equals(action)){
				onUserLoginEvent();
			}
			if("com.bravelix.ACTION.logout".equals(action)){
				onUserLogoutEvent();
			}
		}
	};
	
	/**
	 * Empty by default; subclasses override it to react when the login action is received.
	 */
	protected void onUserLoginEvent(){
		
	}
	
	protected void onUserLogoutEvent(){
		
	}

	public void showServices(View view) {
		ServicesInfoActivity.launch(this);
	}
	
	/**
	 * goods and callBack are passed as Object varargs in this order, and doInBackground casts them
	 * back by position.
	 */
	public void addFavor(Goods goods, Runnable callBack) {
		new AddFavor().execute(goods, callBack);
	}

	private class AddFavor extends AsyncTask<Object, Void, StoreProductResponse> {

		String error;

		Goods goods;

		Runnable callBack;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog opened here is dismissed in onPostExecute on every outcome.
			showProgress("正在提交...");
		}

		@Override
		protected StoreProductResponse doInBackground(Object... params) {

			// Stored in fields so onPostExecute can mark the goods and run the callback.
			goods = (Goods) params[0];
			callBack = (Runnable) params[1];

			NetRequester netRequester = new NetRequester(BaseActivity.this);
			String userkey = AccountManager.getInstance(BaseActivity.this).getLoginUserKey();
			try {
				return netRequester.storeGoods(userkey, String.valueOf(goods.getId()));
			} catch (EXNetException e) {
				e.printStackTrace();
				error = ERR_NET;
			} catch (EXServiceException e) {
				e.printStackTrace();
				error = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPostExecute(StoreProductResponse result) {
			super.onPostExecute(result);
			dismissProgress();
			if (error != null) {
				showToast(error);
			} else {
				// Status 1 is handled as a lost login: the stored login is cleared, other screens
				// hear the logout broadcast, the login screen opens and the server's message is
				// shown.
				if (result.getStatus() == 1) {
					AccountManager.getInstance(getApplicationContext()).clearLogin();
					LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.bravelix.ACTION.logout"));
					LoginActivity.lanuch(BaseActivity.this);
					showToast(result.getMsg());
				} else {
					goods.setFavor(true);
					showToast("收藏成功 ^_^");
					callBack.run();
				}
			}
		}

	}
	
	/**
	 * Same clearing and logout broadcast as the status-1 path in AddFavor, but without opening the
	 * login screen.
	 */
	protected void invokeLoginStatusError(){
		AccountManager.getInstance(getApplicationContext()).clearLogin();
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.bravelix.ACTION.logout"));
	}
}
