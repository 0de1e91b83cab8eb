/*
 * Renders each Goods item as a list row with a network-loaded picture and title, reusing recycled
 * row views through a ViewHolder kept in the view's tag. The row's share button opens
 * AddShareActivity for that goods item, passing its id converted to a string, null, and its title.
 */
package com.bravelix.taoapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravelix.base.utils.volley.toolbox.ImageLoader;
import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.base.view.NetworkImageView;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.personcenter.AddShareActivity;
import com.bravelix.taoapp.model.Goods;

public class MyNoShareAdapter extends BaseListAdapter<Goods> {

    public MyNoShareAdapter(Context context) {
        super(context);
    }
    @Override
    public View getView(int position, View thisView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Child views are inflated and looked up only when the list supplies no recycled view;
        // otherwise the holder cached in the tag skips the findViewById calls.
        if (thisView == null) {
            thisView = LayoutInflater.from(mContext).inflate(R.layout.my_no_share_sunsingle_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nivGoodsPic = (NetworkImageView) thisView.findViewById(R.id.nivGoodsPic);
            viewHolder.txtitle = (TextView) thisView.findViewById(R.id.txtitle);
            viewHolder.txPrice = (TextView) thisView.findViewById(R.id.txprice);
            viewHolder.txsunsingle = (TextView) thisView.findViewById(R.id.txsunsingle);
            thisView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) thisView.getTag();
        }
        
        final Goods goods = getItem(position);
        
        viewHolder.nivGoodsPic.setImageUrl(goods.getPicUrl(),  ImageLoader.getSingleDefautLoader(mContext));
        viewHolder.txtitle.setText(goods.getTitle());
        // A new listener is attached on every bind so it captures this position's goods, replacing
        // whatever listener the recycled row held for an earlier item.
        viewHolder.txsunsingle.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // The cast requires the adapter to have been built with an Activity context; any
                // other Context throws ClassCastException when the button is tapped.
                AddShareActivity.launch((Activity)mContext, String.valueOf(goods.getId()), null,goods.getTitle());
                
            }
        });
        return thisView;
}

    class ViewHolder {
        NetworkImageView nivGoodsPic = null;
        TextView txPrice,txtitle,txsunsingle;
       
    }
}
