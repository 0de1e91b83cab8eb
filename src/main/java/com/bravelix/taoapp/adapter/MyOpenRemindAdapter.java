/*
 * Builds list rows for Goods items from the open_remind_item layout, caching the picture, the two
 * price views, the title and the discount view in a ViewHolder kept in the row's tag so a recycled
 * row skips the lookups.
 */
package com.bravelix.taoapp.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.base.view.NetworkImageView;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.model.Goods;

public class MyOpenRemindAdapter extends BaseListAdapter<Goods> {

    public MyOpenRemindAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View thisView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Setup runs only for newly inflated rows, so the paint flags set below stay on that
        // TextView through every later reuse and are not reapplied per bind.
        if (thisView == null) {
            thisView = LayoutInflater.from(mContext).inflate(R.layout.open_remind_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nivGoodsPic = (NetworkImageView) thisView.findViewById(R.id.nivGoodsPic);
            viewHolder.txNowPrice = (TextView) thisView.findViewById(R.id.txNowPrice);
            viewHolder.txPrice = (TextView) thisView.findViewById(R.id.txPrice);
            // original price is shown struck through
            viewHolder.txPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            viewHolder.txTitle = (TextView) thisView.findViewById(R.id.txTitle);
            viewHolder.txZhekou = (TextView) thisView.findViewById(R.id.txZhekou);
            thisView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) thisView.getTag();
        }

       
        return thisView;
    }

    /**
     * Holds the child views found once per inflated row; it is read back from the tag whenever the
     * list passes in a recycled view.
     */
    class ViewHolder {
        NetworkImageView nivGoodsPic = null;
        TextView txNowPrice,txPrice,txTitle,txZhekou;

    }
}
