/*
 * Shows Goods items as store rows with picture, title, current price, original price and discount,
 * reusing recycled rows through a ViewHolder stored in the view's tag. The @Deprecated marker
 * makes the compiler warn wherever the class is still referenced.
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

@Deprecated
public class MyStoreGoodsAdapter extends BaseListAdapter<Goods> {

    public MyStoreGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View thisView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (thisView == null) {
            thisView = LayoutInflater.from(mContext).inflate(R.layout.store_goods_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nivGoodsPic = (NetworkImageView) thisView.findViewById(R.id.nivGoodsPic);
            viewHolder.txtitle = (TextView) thisView.findViewById(R.id.txtitle);
            viewHolder.txPrice = (TextView) thisView.findViewById(R.id.txprice);
            viewHolder.txoldPrice = (TextView) thisView.findViewById(R.id.txoldprice);
            viewHolder.txZhekou = (TextView) thisView.findViewById(R.id.txzhekou);
            thisView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) thisView.getTag();
        }
        
        final Goods goods = getItem(position);
        // The picture is requested through the loader from ImageLoader.getSingleDefautLoader, and
        // the URL is set on every bind so a recycled row shows this item's picture.
        viewHolder.nivGoodsPic.setImageUrl(goods.getPicUrl(),  ImageLoader.getSingleDefautLoader(mContext));
        viewHolder.txtitle.setText(goods.getTitle());
        // The current price is shown as returned, while the original price gets a "￥" prefix, e.g.
        // a price of 99 displays as "￥99".
        viewHolder.txPrice.setText(goods.getNowPrice());
        viewHolder.txoldPrice.setText("￥"+goods.getPrice());
        viewHolder.txZhekou.setText(goods.getZhekou());

        return thisView;
    }

    class ViewHolder {
        NetworkImageView nivGoodsPic = null;
        TextView txoldPrice,txPrice,txtitle,txZhekou;
       
    }
}
