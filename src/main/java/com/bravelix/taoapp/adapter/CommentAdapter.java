/*
 * Shows comments as list rows, copying each comment's user name, content and add time into the
 * three text views of view_item_comment_record.
 */
package com.bravelix.taoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.model.Comment;

public class CommentAdapter extends BaseListAdapter<Comment> {

	public CommentAdapter(Context context) {
		super(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a new row with a null parent and ignores convertView, so no view
		// lookups are cached between rows.
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.view_item_comment_record, null);
		Comment record = getItem(position);
		TextView txUserName = (TextView) v.findViewById(R.id.txUserName);
		TextView txContent = (TextView) v.findViewById(R.id.txContent);
		TextView txAddTime = (TextView) v.findViewById(R.id.txAddTime);
		txUserName.setText(record.getUserName());
		txContent.setText(record.getContent());
		txAddTime.setText(record.getAddTime());
		return v;
	}

}
