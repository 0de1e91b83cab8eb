/*
 * Binds Goods items to brand-group tiles showing a picture, current price, original price and
 * discount, with child views cached in a ViewHolder kept in the row's tag for reuse.
 */
package com.bravelix.taoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravelix.base.utils.volley.toolbox.ImageLoader;
import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.base.view.NetworkImageView;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.model.Goods;

public class SingleBrandGroupAdapter extends BaseListAdapter<Goods> {

   
    public SingleBrandGroupAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View thisView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (thisView == null) {
            thisView = LayoutInflater.from(mContext).inflate(R.layout.single_brand_groud_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.brandGoodsPic = (NetworkImageView) thisView.findViewById(R.id.brandGoodPic1);
            viewHolder.textViewcxj = (TextView)thisView.findViewById(R.id.textViewcxj);
            viewHolder.textViewyuanjia = (TextView)thisView.findViewById(R.id.textViewyuanjia);
            viewHolder.textViewzhekou = (TextView)thisView.findViewById(R.id.textViewzhekou);
            thisView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) thisView.getTag();
        }
        
        Goods goods = getItem(position);
        
        // Prices and discount are set exactly as the Goods getters return them, with no currency
        // sign or formatting added here, unlike the "￥" prefix used for the original price in
        // MyStoreGoodsAdapter.
        viewHolder.textViewcxj.setText(goods.getNowPrice());
        viewHolder.textViewyuanjia.setText(goods.getPrice());
        viewHolder.textViewzhekou.setText(goods.getZhekou());
        
        // Setting the URL on every bind makes a recycled tile load this item's picture through the
        // shared default loader.
        viewHolder.brandGoodsPic.setImageUrl(goods.getPicUrl(), ImageLoader.getSingleDefautLoader(mContext));

        return thisView;
    }

    /**
     * Built once per inflated view; brandGoodsPic is bound to the brandGoodPic1 id.
     */
    class ViewHolder {
        NetworkImageView brandGoodsPic = null;
        TextView textViewcxj,textViewyuanjia,textViewzhekou;
       
    }
}
