/*
 * Shows a share dialog with its own style and layout, then attaches one shared click listener to
 * six text views in it. Each sharedialog call builds a new Dialog and replaces the field. initView
 * must run after setContentView so that findViewById can find the views.
 */
package com.bravelix.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bravelix.taoapp.R;

public class ShareDialog {
	private Dialog shareDialog;
	
	public void sharedialog(Context context){

		shareDialog = new Dialog(context,R.style.dialog_list);
		shareDialog.setContentView(R.layout.share_dialog);
		shareDialog.show();
		shareDialog.setCanceledOnTouchOutside(true); // Sets whether this dialog is
															// canceled when touched outside the window's
															// bounds.

		initView();

	}

	private void initView() {
		TextView weixinTextView = (TextView)shareDialog.findViewById(R.id.textViewweixin);
		weixinTextView.setOnClickListener(clickListener);
		
		TextView weixinfrindsTextView=(TextView)shareDialog.findViewById(R.id.textViewwxpeng);
		weixinfrindsTextView.setOnClickListener(clickListener);
		
		TextView xinlangTextView = (TextView)shareDialog.findViewById(R.id.textViewxinlang);
		xinlangTextView.setOnClickListener(clickListener);
		
		TextView tengxunTextView = (TextView)shareDialog.findViewById(R.id.textViewtengxun);
		tengxunTextView.setOnClickListener(clickListener);
		
		TextView qqkongjianTextView = (TextView)shareDialog.findViewById(R.id.textViewqqkongjian);
		qqkongjianTextView.setOnClickListener(clickListener);
		
		TextView smsTextView = (TextView)shareDialog.findViewById(R.id.textViewsms);
		smsTextView.setOnClickListener(clickListener);
	}

	/**
	 * Shared by all six views; the switch on getId decides what a tap does.
	 */
	private View.OnClickListener clickListener=new View.OnClickListener() {
		public void onClick(View paramView) {
			switch (paramView.getId()) {
			
			case R.id.textViewweixin:
				
				break;
				
			}
		}
	};

}
