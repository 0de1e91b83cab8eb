/*
 * Binds ShareContent records to list rows showing title, tip, a review-state label, a reward line
 * and a change button, reusing rows through a ViewHolder in the view's tag. The status string
 * picks one of four display states, and only status "NO" makes the change button visible, whose
 * click opens AddShareActivity with that ShareContent.
 */
package com.bravelix.taoapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.personcenter.AddShareActivity;
import com.bravelix.taoapp.model.ShareContent;

public class MyShareAdapter extends BaseListAdapter<ShareContent> {

    public MyShareAdapter(Context context) {
        super(context);
    }
    @Override
    public View getView(int position, View thisView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (thisView == null) {
            thisView = LayoutInflater.from(mContext).inflate(R.layout.my_share_sunsingle_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.txTitle = (TextView) thisView.findViewById(R.id.txTitle);
            viewHolder.txTip = (TextView) thisView.findViewById(R.id.txTip);
            viewHolder.txzstate = (TextView) thisView.findViewById(R.id.txzstate);
            viewHolder.txintegral = (TextView) thisView.findViewById(R.id.txjifen);
            viewHolder.txchange = (TextView)thisView.findViewById(R.id.txchange);
            thisView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) thisView.getTag();
        }
        
        final ShareContent goods = getItem(position);
        viewHolder.txTitle.setText(goods.getTitle());
        viewHolder.txTip.setText(goods.getTip());
        
        
        // Each branch sets the reward text, the state label and the button visibility, because a
        // recycled row still carries the previous item's values: "N" shows grey text, "Y" green,
        // "NO" red, and any other or null status blanks both labels.
        if("N".equals(goods.getStatus())){
        	
        	viewHolder.txintegral.setText("可获得V币：100分");
        	viewHolder.txzstate.setText("等待审核");
        	viewHolder.txzstate.setTextColor(Color.GRAY);
        	// INVISIBLE rather than GONE keeps the button's space reserved, so the row layout does
        	// not shift between states.
        	viewHolder.txchange.setVisibility(View.INVISIBLE);
        	
        }else if ("Y".equals(goods.getStatus())){
        	
        	viewHolder.txintegral.setText("获得V币：100分");
        	viewHolder.txzstate.setText("已 通 过");
        	viewHolder.txzstate.setTextColor(Color.GREEN);
        	viewHolder.txchange.setVisibility(View.INVISIBLE);
        	
        }else if ("NO".equals(goods.getStatus())){
        	
        	viewHolder.txintegral.setText("可获得V币：100分");
        	viewHolder.txzstate.setText("未 通 过");
        	viewHolder.txzstate.setTextColor(Color.RED);
        	viewHolder.txchange.setVisibility(View.VISIBLE);
        	
        	// The listener captures this item through the final local and is attached only in the
        	// branch where the button is shown.
        	viewHolder.txchange.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The cast requires an Activity context; any other Context throws
					// ClassCastException on click.
					AddShareActivity.launch((Activity)mContext, goods);
					
				}
			});
        }else {
        	
        	viewHolder.txintegral.setText(" ");
        	viewHolder.txzstate.setText(" ");
        	viewHolder.txchange.setVisibility(View.INVISIBLE);
		}
        
        return thisView;
    }

    class ViewHolder {
        TextView txTitle,txintegral,txchange,txzstate,txTip;
    }
}
