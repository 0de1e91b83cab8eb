/*
 * Binds Extract records to rows showing the amount with a yuan suffix, the time and a status
 * label, reusing inflated rows through a ViewHolder kept in the view tag. Rows carry no tap
 * action.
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
import com.bravelix.taoapp.model.Extract;

public class MyExtractLogAdapter extends BaseListAdapter<Extract> {

    public MyExtractLogAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_extract_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.txmoney = (TextView) convertView.findViewById(R.id.textViewmoney);
            viewHolder.txtime = (TextView) convertView.findViewById(R.id.textViewtime);
            viewHolder.txstatus = (TextView) convertView.findViewById(R.id.textViewstatus);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Extract goods = getItem(position);

        // Rows have no tap action, so the click listener is cleared on every bind.
        convertView.setOnClickListener(null);

        viewHolder.txmoney.setText(goods.getMoney() + "元");
        viewHolder.txtime.setText(goods.getTime());

        // Codes other than these two show no status text, so nothing carries over from whatever
        // the row last showed.
        if ("1001".equals(goods.getStatus())) {
            viewHolder.txstatus.setText("申请中...");
            viewHolder.txstatus.setTextColor(Color.parseColor("#c0c0c0"));
        } else if ("1002".equals(goods.getStatus())) {
            viewHolder.txstatus.setText("成功");
            viewHolder.txstatus.setTextColor(Color.parseColor("#168a16"));
        } else {
            viewHolder.txstatus.setText("");
        }

        return convertView;
    }

    /**
     * Text views of one row, found once at inflation.
     */
    class ViewHolder {
        TextView txmoney;
        TextView txtime;
        TextView txstatus;
    }
}
