/*
 * Shows ShareContent entries as tiles with a picture sized to half the screen width and the
 * entry's title. Tapping a tile opens SunSingleDetailActivity for that entry.
 */
package com.bravelix.taoapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravelix.base.utils.SystemUtils;
import com.bravelix.base.utils.volley.toolbox.ImageLoader;
import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.base.view.NetworkImageView;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.sunsingle.SunSingleDetailActivity;
import com.bravelix.taoapp.model.ShareContent;

public class SunSingleAdapter extends BaseListAdapter<ShareContent> {

   
    public SunSingleAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View thisView, ViewGroup parent) {
       
        // A fresh row is inflated on every call and the passed-in view is never used, so the
        // holder stored in the tag is never read back and each bind pays a full inflation and
        // lookup.
        thisView = LayoutInflater.from(mContext).inflate(R.layout.sun_single_item, parent, false);
        
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.nivGoodsPic = (NetworkImageView) thisView.findViewById(R.id.nivGoodsPic);
        viewHolder.txContents = (TextView)thisView.findViewById(R.id.txContents);
        
        thisView.setTag(viewHolder);

        final ShareContent item = getItem(position);
        
        // picture takes half the screen width
        ViewGroup.LayoutParams lp = viewHolder.nivGoodsPic.getLayoutParams();
		// A screen width of 1080 gives a picture 540 wide, with integer division dropping any odd
		// remainder; the height wraps content, so it follows the loaded image.
		lp.width = SystemUtils.screenWith(mContext) / 2;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		viewHolder.nivGoodsPic.setLayoutParams(lp);
        
		viewHolder.nivGoodsPic.setImageUrl(item.getImgDefault(), ImageLoader.getSingleDefautLoader(mContext));
        viewHolder.txContents.setText(item.getTitle());
         
        // The listener captures the final item, and the cast requires an Activity context or the
        // click throws ClassCastException.
        thisView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SunSingleDetailActivity.launch((Activity)mContext, item);
			}
		});

        return thisView;
    }

    class ViewHolder {
        NetworkImageView nivGoodsPic;
        TextView txContents;
    }
}
