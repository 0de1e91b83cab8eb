/*
 * Shows a list of Goods that have not gone on sale yet, one row per item, and reuses row views
 * through a ViewHolder stored in each row's tag. Each row shows the picture, the current price,
 * the original price struck through, the title, the discount, and the sale time, plus a type tag
 * when goods.isTmall() is true. When showNotifyTag is true (the default), tapping a row adds or
 * removes the item in DingYueDao and then redraws the list so the tag and click action match the
 * stored state. When it is false, tapping opens GoodsInfoActivity for the item.
 */
package com.bravelix.taoapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravelix.base.utils.DateUtil;
import com.bravelix.base.utils.ToastUtil;
import com.bravelix.base.utils.volley.toolbox.ImageLoader;
import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.base.view.NetworkImageView;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.GoodsInfoActivity;
import com.bravelix.taoapp.dao.DingYueDao;
import com.bravelix.taoapp.model.Goods;

public class YuGaoGoodsAdapter extends BaseListAdapter<Goods> {

    private DingYueDao dingYueDao = null;
    private boolean showNotifyTag = true;

    public YuGaoGoodsAdapter(Context context) {
        super(context);
        // mContext is set by the super constructor, so the DAO can only be built after
        // super(context).
        dingYueDao = new DingYueDao(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.yugao_index_goods, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nivGoodsPic = (NetworkImageView) convertView.findViewById(R.id.nivGoodsPic);
            viewHolder.txNowPrice = (TextView) convertView.findViewById(R.id.txNowPrice);
            viewHolder.txPrice = (TextView) convertView.findViewById(R.id.txPrice);
            // Paint flags stay on the view, so the strike-through is set once at inflation and
            // carries over to recycled rows; setFlags replaces any flags already on the paint with
            // these two.
            viewHolder.txPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            viewHolder.txTitle = (TextView) convertView.findViewById(R.id.txTitle);
            viewHolder.txZhekou = (TextView) convertView.findViewById(R.id.txZhekou);
            viewHolder.vNotifyTag = convertView.findViewById(R.id.vNotifyTag);
            viewHolder.vTypeTag = convertView.findViewById(R.id.vTypeTag);
            viewHolder.txUpTime = (TextView) convertView.findViewById(R.id.txUpTime);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Goods goods = this.getItem(position);

        viewHolder.nivGoodsPic.setImageUrl(goods.getPicUrl(), ImageLoader.getSingleDefautLoader(mContext));
        viewHolder.txNowPrice.setText(goods.getNowPrice());
        viewHolder.txPrice.setText("￥" + goods.getPrice());
        viewHolder.txTitle.setText(goods.getTitle());
        // getUpTime is scaled by 1000 into milliseconds, for example 90 becomes 90000; the 1000L
        // literal makes the multiplication use long arithmetic.
        viewHolder.txUpTime.setText(DateUtil.yugaoformat(goods.getUpTime() * 1000L));
        viewHolder.txZhekou.setText(goods.getZhekou() + "折");
        viewHolder.vTypeTag.setVisibility(goods.isTmall() ? View.VISIBLE : View.GONE);

        // The click listener is replaced on every bind because convertView may be recycled, so
        // each new listener captures the current goods rather than the row's previous item.
        if (showNotifyTag) {
            // The DAO is queried on every getView, so the tag shows the stored subscription state
            // each time the row is drawn.
            if (dingYueDao.isHas(goods.getId())) {
                viewHolder.vNotifyTag.setVisibility(View.VISIBLE);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dingYueDao.delete(goods);
                        ToastUtil.showToast(mContext, "已取消提醒");
                        // Redrawing calls getView again, so the row switches to the other branch
                        // with the new tag visibility and the opposite click action.
                        YuGaoGoodsAdapter.this.notifyDataSetChanged();
                    }
                });

            } else {
                // INVISIBLE rather than GONE keeps the tag's space, so the row layout does not
                // move when a subscription is toggled.
                viewHolder.vNotifyTag.setVisibility(View.INVISIBLE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dingYueDao.add(goods);
                        ToastUtil.showToast(mContext, "已设置提醒");
                        YuGaoGoodsAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        } else {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the adapter to be built with an Activity context; any
                    // other Context throws ClassCastException here.
                    GoodsInfoActivity.launch((Activity) mContext, goods);
                }
            });
        }


        return convertView;
    }


    /**
     * 显示提醒标记
     */
    public void setShowNotifyTag(boolean show) {
        // The flag is only read in getView, so rows that are already drawn keep their old click
        // action until they are bound again.
        this.showNotifyTag = show;
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        NetworkImageView nivGoodsPic = null;
        TextView txNowPrice;
        TextView txUpTime;
        TextView txPrice;
        TextView txTitle;
        TextView txZhekou;
        View vNotifyTag;
        View vTypeTag;
    }

}
