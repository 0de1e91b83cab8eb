/*
 * Binds Goods items to product rows inflated from whichever layout layoutId names. getView reuses
 * a recycled row only when its layout tag matches the current id, and keeps child views in a
 * ViewHolder set as the view's default tag. It then fills price, title, V-coin bonus, sales,
 * discount and the sale-off tag from the item. Taps on a row open GoodsInfoActivity, and taps on
 * the favorite icon go to the inherited onItemClickListener. changeView switches the layout for
 * rows built afterwards.
 */
package com.bravelix.taoapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravelix.base.utils.volley.toolbox.ImageLoader;
import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.base.view.NetworkImageView;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.GoodsInfoActivity;
import com.bravelix.taoapp.model.Goods;

public class IndexGoodsAdapter extends BaseListAdapter<Goods> {

    /**
     * Layout for newly inflated rows; changeView replaces it, and the layout tag check in getView
     * keeps rows from an older layout from being reused.
     */
    private int layoutId = R.layout.adapter_index_goods_single;

    public IndexGoodsAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int currentLayoutId = layoutId;
        // a recycled view inflated from another layout cannot be reused
        if (convertView != null) {
            int vLayoutId = (Integer) convertView.getTag(R.id.tag_adpater_layout_id);
            if (vLayoutId != currentLayoutId) {
                convertView = null;
            }
        }

        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(currentLayoutId, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.nivGoodsPic = (NetworkImageView) convertView.findViewById(R.id.nivGoodsPic);
            viewHolder.txNowPrice = (TextView) convertView.findViewById(R.id.txNowPrice);
            viewHolder.txPrice = (TextView) convertView.findViewById(R.id.txPrice);
            // Strike-through is applied once per inflated view, since the TextView keeps its paint
            // flags across rebinds. Anti-aliasing is listed too because setFlags replaces the
            // whole flag set.
            viewHolder.txPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            viewHolder.txTitle = (TextView) convertView.findViewById(R.id.txTitle);
            viewHolder.txZhekou = (TextView) convertView.findViewById(R.id.txZhekou);

            viewHolder.ivFavor = convertView.findViewById(R.id.ivFavor);
            viewHolder.vTypeTag = convertView.findViewById(R.id.vTypeTag);
            viewHolder.vNewTag = convertView.findViewById(R.id.vNewIcon);
            viewHolder.vSaleOffTag = convertView.findViewById(R.id.vSaleOffTag);
            viewHolder.txSaleNum = (TextView) convertView.findViewById(R.id.txSalesNum);
            viewHolder.txFanprice = (TextView) convertView.findViewById(R.id.fanPrice);

            viewHolder.btnText = (TextView) convertView.findViewById(R.id.btnText);
            convertView.setTag(viewHolder);
            // Records which layout built this view, for the reuse check at the top of getView.
            convertView.setTag(R.id.tag_adpater_layout_id, currentLayoutId);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Goods goods = getItem(position);

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast requires the adapter to be built with an Activity context.
                GoodsInfoActivity.launch((Activity) mContext, goods);
            }
        });

        viewHolder.ivFavor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        viewHolder.nivGoodsPic.setImageUrl(goods.getPicUrl(), ImageLoader.getSingleDefautLoader(mContext));
        viewHolder.txNowPrice.setText(goods.getNowPrice());

        viewHolder.txPrice.setText("￥"+goods.getPrice());
        viewHolder.txTitle.setText(goods.getTitle());
        
        // The now-price string must parse as a number and is scaled by 10 into the V-coin bonus:
        // "12.5" gives 125.0, and the text reads 送125.0V币 because a double concatenates with its
        // decimal part.
        double fanprice=Double.valueOf(goods.getNowPrice())*10;
        viewHolder.txFanprice.setText("送"+fanprice+"V币");

        // findViewById returns null when the inflated layout has no sales-count view, so this
        // guard lets a layout leave it out.
        if (viewHolder.txSaleNum != null) {
            viewHolder.txSaleNum.setText((goods.getSaleNum())+"人想买");
        }

        // This listener replaces the one set on the same view above. It hands the row's goods to
        // onItemClickListener and ignores the tap when none is set.
        convertView.findViewById(R.id.ivFavor).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(goods);
                }

            }
        });
        // Selection mirrors isFavor on every bind, so a recycled row never keeps another item's
        // favorite state.
        convertView.findViewById(R.id.ivFavor).setSelected(goods.isFavor());
        viewHolder.txZhekou.setText(goods.getZhekou() + "折");
        viewHolder.vSaleOffTag.setVisibility(goods.isSaleOff() ? View.VISIBLE : View.GONE);
        viewHolder.btnText.setText(goods.getBtnText());
        return convertView;
    }

    /**
     * Only stores the id; visible rows keep their old layout until rebound, when the tag mismatch
     * forces a fresh inflate.
     */
    public void changeView(int layoutId) {
        if (layoutId != this.layoutId) {
            this.layoutId = layoutId;
        }
    }

    class ViewHolder {
        NetworkImageView nivGoodsPic = null;
        TextView txNowPrice;
        TextView txPrice;
        TextView txTitle;
        TextView txZhekou;

        TextView btnText;
        View ivFavor;
        View vTypeTag;
        View vPostIcon;
        View vNewTag;
        public View vSaleOffTag;
        TextView txSaleNum;
        TextView txFanprice;
    }
}
