/*
 * Turns Popularize records into list rows showing level, amount, time, user name and a coloured
 * status label, reusing recycled rows through a ViewHolder held in the view's tag. Level and
 * status arrive as strings and are matched against fixed codes to choose the text and colour
 * shown.
 */
package com.bravelix.taoapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.model.Popularize;

public class MyPopularizeAdapter extends BaseListAdapter<Popularize> {

    @SuppressWarnings("rawtypes")
	public MyPopularizeAdapter(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View thisView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (thisView == null) {
            thisView = LayoutInflater.from(mContext).inflate(R.layout.my_popularize_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.txdengji = (TextView) thisView.findViewById(R.id.textViewdengji);
            viewHolder.txmoney = (TextView) thisView.findViewById(R.id.textViewmoney);
            viewHolder.txtime = (TextView) thisView.findViewById(R.id.textViewtime);
            viewHolder.txstatus = (TextView) thisView.findViewById(R.id.textViewstatus);
            viewHolder.txusername = (TextView) thisView.findViewById(R.id.textViewusername);

            thisView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) thisView.getTag();
        }

        Popularize popularize = getItem(position);

        // Removes any click listener from the row, so tapping a row triggers nothing.
        thisView.setOnClickListener(null);

        // Level "1" and "2" map to two fixed labels; calling equals on the constant means a null
        // level does not throw.
        if("1".equals(popularize.getDengji())){
        	
        	viewHolder.txdengji.setText("一级");
        	
        }else if("2".equals(popularize.getDengji())){
        	
        	viewHolder.txdengji.setText("二级");
        	
        }
        
        // Appends the yuan unit to the amount, e.g. a money value of 12.5 displays as "12.5元".
        viewHolder.txmoney.setText(popularize.getMoney()+"元");
		viewHolder.txtime.setText(popularize.getTime());
		viewHolder.txusername.setText(popularize.getUsername());
		
		// Status 1002 and 1003 get green (#168a16) labels, 1005 a grey (#c0c0c0) one; any other or
		// null status clears the label text.
		if("1002".equals(popularize.getStatus())){
			
			viewHolder.txstatus.setText("推广成功");
			viewHolder.txstatus.setTextColor(Color.parseColor("#168a16"));
			
		}else if("1003".equals(popularize.getStatus())){

			viewHolder.txstatus.setText("结算完成");
			viewHolder.txstatus.setTextColor(Color.parseColor("#168a16"));
			
		}else if("1005".equals(popularize.getStatus())){
			
			viewHolder.txstatus.setText("结算中...");
			viewHolder.txstatus.setTextColor(Color.parseColor("#c0c0c0"));
			
		}else{
			
			viewHolder.txstatus.setText("");
			
		}

        return thisView;
    }

    class ViewHolder {
    	
         TextView txdengji;
         TextView txmoney;
         TextView txtime;
         TextView txstatus;
         TextView txusername;
         
    }
}
