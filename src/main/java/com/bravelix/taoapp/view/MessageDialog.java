/*
 * Builds a two-button message dialog in a fluent style. Static factories and chained setters only
 * record text, a custom center view, listeners and flags in fields, and no view is touched until
 * onCreate. On creation the layout is inflated, the window is sized to a share of the screen, and
 * initData copies the recorded values onto the views, hiding any button whose listener is null. A
 * button tap can dismiss the dialog before it forwards to the caller's listener.
 */
package com.bravelix.taoapp.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravelix.base.utils.StringUtils;
import com.bravelix.taoapp.R;

public class MessageDialog extends AlertDialog {

	private String mTitleText = null;
	private String mContentText = null;
	private String mCancelText = null;
	private String mConfirmText = null;

	private Button mCancelButton = null;
	private Button mConfirmButton = null;
	private TextView mTitleTextView = null;
	private TextView mContentTextView = null;
	private View lytDialogTitle = null;
	private View mContentView = null;

	private FrameLayout mContentViewGroup = null;

	private OnClickListener mCancelClickListener = null;
	private OnClickListener mConfirmClickListener = null;

	/**
	 * When true, a button tap dismisses the dialog before its listener runs; when false, the
	 * listener has to dismiss it.
	 */
	private boolean isAutoDismiss = true;

	private int screenWidth = 0;
	private int screenHeight = 0;

	private int showWidth = 0;
	private int showHeight = 0;

	/**
	 * Mirrors the last setCancelable call so that initData can apply it again once the views
	 * exist.
	 */
	private boolean cancelable = false;
	
	private boolean isShowTitle = true;

	public MessageDialog(Context context) {
		super(context, R.style.dialog_list);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCanceledOnTouchOutside(false);
		initView();
		// initView must run first, because initData writes into the views it looks up.
		initData();
	}

	private void initView() {
		this.setContentView(R.layout.view_dialog_message);
		this.mTitleTextView = (TextView) this.findViewById(R.id.tvDialogMsgTitle);
		this.mCancelButton = (Button) this.findViewById(R.id.btnDialogMsgCancel);
		this.mConfirmButton = (Button) this.findViewById(R.id.btnDialogMsgConfirm);
		this.mContentTextView = (TextView) this.findViewById(R.id.tvDialogMsgContent);
		this.mContentViewGroup = (FrameLayout) this.findViewById(R.id.flDialogMsgContent);
		this.lytDialogTitle = this.findViewById(R.id.lytDialogTitle);
		onConfigChange();
	}


	/**
	 * Sizes the window to 85 percent of the screen. It is public so the owner can call it again
	 * after a rotation. In portrait at 1080x1920, screenWidth is 1080, showWidth is 918 and
	 * showHeight is 1632. In landscape at 1920x1080, the pixels are swapped so screenWidth is
	 * 1080, and both showWidth and showHeight become 918. Any other orientation leaves the screen
	 * fields and showHeight as they were.
	 */
	public void onConfigChange() {
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		if (this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.screenWidth = dm.heightPixels;
			this.screenHeight = dm.widthPixels;
			this.showHeight = (int) (this.screenWidth * 0.85);
		} else if (this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.screenWidth = dm.widthPixels;
			this.screenHeight = dm.heightPixels;
			this.showHeight = (int) (this.screenHeight * 0.85);
		}
		this.showWidth = (int) (this.screenWidth * 0.85);

		this.getWindow().getAttributes().height = this.showHeight;
		this.getWindow().getAttributes().width = this.showWidth;
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}


	/**
	 * Runs once, from onCreate, so setters called after the dialog is first created do not reach
	 * the views. A null or blank text keeps whatever the layout defines.
	 */
	private void initData() {
		if (StringUtils.isNotBlank(mTitleText)) {
			mTitleTextView.setText(mTitleText);
		}
		if (StringUtils.isNotBlank(mContentText)) {
			mContentTextView.setText(mContentText);
		}

		if (StringUtils.isNotBlank(mCancelText)) {
			mCancelButton.setText(mCancelText);
		}

		if (StringUtils.isNotBlank(mConfirmText)) {
			mConfirmButton.setText(mConfirmText);
		}

		if (mContentView != null) {
			// Cleared first so the supplied view replaces the layout's default content rather than
			// adding to it.
			mContentViewGroup.removeAllViews();
			mContentViewGroup.addView(mContentView);
		}
		
		this.lytDialogTitle.setVisibility(isShowTitle ? View.VISIBLE: View.GONE);

		// A null listener hides its button, so a dialog given neither listener shows no buttons.
		if (mCancelClickListener == null) {
			mCancelButton.setVisibility(View.GONE);
		}
		else {
			mCancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (isAutoDismiss == true) {
						MessageDialog.this.dismiss();
					}
					// The DialogInterface listener receives which = 0 for cancel and which = 1 for
					// confirm.
					mCancelClickListener.onClick(MessageDialog.this, 0);
				}
			});
		}
		if (mConfirmClickListener == null) {
			mConfirmButton.setVisibility(View.GONE);
		}
		else {
			mConfirmButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (isAutoDismiss == true) {
						MessageDialog.this.dismiss();
					}
					mConfirmClickListener.onClick(MessageDialog.this, 1);
				}
			});
		}
		this.setCancelable(cancelable);
	}


	/**
	 * Stores the flag as well as forwarding it, because initData calls this again with the stored
	 * value.
	 */
	@Override
	public void setCancelable(boolean flag) {
		this.cancelable = flag;
		super.setCancelable(flag);
	}


	public MessageDialog setDialogTitle(String text) {
		mTitleText = text;
		return this;
	}


	public MessageDialog setDialogMessage(String text) {
		mContentText = text;
		return this;
	}


	public MessageDialog setCenterView(View view) {

		mContentView = view;
		return this;
	}

	public MessageDialog setCancel(String text) {
		mCancelText = text;
		return this;
	}
	
	public MessageDialog setShowTitile(boolean isShow){
		isShowTitle= isShow;
		return this;
	}

	public MessageDialog setCancelClickListener(OnClickListener listener) {
		mCancelClickListener = listener;
		return this;
	}


	public MessageDialog setConfirm(String text) {
		mConfirmText = text;
		return this;
	}


	public MessageDialog setConfirmClickListener(OnClickListener listener) {
		mConfirmClickListener = listener;
		return this;
	}

	public MessageDialog setAutoDismiss(boolean value) {
		isAutoDismiss = value;
		return this;
	}


	/**
	 * Only the back key gets the default dialog handling; every other key is consumed by returning
	 * true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		else {
			return true;
		}
	}

	/**
	 * Delegates to the five-argument factory with cancelable false, then applies the title and
	 * button texts.
	 */
	public static MessageDialog createDialogForText(Activity ac, String title, String message, DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener confirmListener, String cancel, String confirm) {
		return createDialogForText(ac, message, false, cancelListener, confirmListener)
		.setDialogTitle(title)
		.setCancel(cancel)
		.setConfirm(confirm);
	}

	public static MessageDialog createDialogForView(Activity ac, String title, View view, DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener confirmListener, String cancel, String confirm) {
		return createDialogForView(ac, view, false, cancelListener, confirmListener)
		.setDialogTitle(title)
		.setCancel(cancel)
		.setConfirm(confirm);
	}

	/**
	 * Returns a dialog that is not yet shown. The caller must call show, which triggers onCreate
	 * and applies these values.
	 */
	public static MessageDialog createDialogForText(Activity ac, String message, boolean cancelable, DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener confirmListener) {
		MessageDialog dialog = new MessageDialog(ac);
		dialog.setDialogMessage(message);
		dialog.setCancelClickListener(cancelListener);
		dialog.setConfirmClickListener(confirmListener);
		dialog.setCancelable(cancelable);
		return dialog;
	}


	public static MessageDialog createDialogForView(Activity ac, View view, boolean cancelable, DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener confirmListener) {
		MessageDialog dialog = new MessageDialog(ac);
		dialog.setCenterView(view);
		dialog.setCancelClickListener(cancelListener);
		dialog.setConfirmClickListener(confirmListener);
		dialog.setCancelable(cancelable);
		return dialog;
	}

}
