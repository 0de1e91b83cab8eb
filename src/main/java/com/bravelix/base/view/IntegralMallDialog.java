/*
 * Shows a Dialog using the show_dialog layout with a title and content text; each call builds a
 * new Dialog and replaces the stored one.
 */
package com.bravelix.base.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.bravelix.taoapp.R;

public class IntegralMallDialog {
	private Dialog dialog;
	public void showdialog(Context context,String title,String content){
		
		dialog =new Dialog(context, R.style.AppBaseTheme);
		dialog.setContentView(R.layout.show_dialog);
		dialog.setTitle(title);
		((TextView) dialog.findViewById(R.id.textViewcontent)).setText(content);
		dialog.show();
	}
}
