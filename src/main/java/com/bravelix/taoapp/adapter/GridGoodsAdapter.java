/*
 * Lays goods out as a grid inside a plain list by packing colNum goods into each list row.
 * getCount reports rows and getItems returns the goods for one row. getView builds a horizontal
 * wrapper with one equally weighted cell per column, and getViewInner binds each cell using the
 * layout set through changeLayout. Each cell records the layout it was inflated from, so after a
 * layout change a recycled cell is inflated again instead of being reused. Tapping a cell opens
 * the goods detail screen, and the favorite icon passes its goods to onItemClickListener.
 */
package com.bravelix.taoapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravelix.base.utils.MyProgressBar;
import com.bravelix.base.utils.volley.toolbox.ImageLoader;
import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.base.view.NetworkImageView;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.GoodsInfoActivity;
import com.bravelix.taoapp.model.Goods;

public class GridGoodsAdapter extends BaseListAdapter<Goods> {

	private int layoutId = R.layout.adapter_index_goods_single;
	private int colNum = 1;

	public GridGoodsAdapter(Context context) {
		super(context);
	}

	/**
	 * Only records the new layout id and redraws nothing. Cells built from the old layout are
	 * replaced when getViewInner finds a different id in their tag.
	 */
	public void changeLayout(int layoutId) {
		if (layoutId != this.layoutId) {
			this.layoutId = layoutId;

		}
	}

	public int getColNum() {
		return colNum;
	}

	/**
	 * Zero or negative values fall back to a single column, so getCount and getItems never work
	 * with zero columns.
	 */
	public void setColNum(int colNum) {
		if (colNum <= 0) {
			this.colNum = 1;
		} else {
			this.colNum = colNum;
		}

	}

	@Override
	public int getCount() {
		int count = super.getCount();
		if (count == 0) {
			return 0;
		}
		if (colNum > 1) {
			int lineCount = count / colNum;
			if (count % colNum > 0) {
				lineCount = lineCount + 1;
			}
			return lineCount;
		} else {
			return count;
		}
	}

	/**
	 * Returns the goods of one row, with the last row clipped to the goods that remain. For 7
	 * goods and colNum 2, row 3 spans 6 to 8, which is clipped to 7, giving one item.
	 */
	public Goods[] getItems(int index) {
		if (this.colNum == 1) {
			return new Goods[] { super.getItem(index) };
		} else {

			int starIndex = index * colNum;
			int endIndex = starIndex + colNum;
			if (endIndex > super.getCount()) {
				endIndex = super.getCount();
			}
			Goods[] itemArray = new Goods[endIndex - starIndex];
			for (int i = starIndex; i < endIndex; i++) {
				itemArray[i - starIndex] = super.getItem(i);
			}
			return itemArray;
		}

	}

	@Override
	public Goods getItem(int index) {
		// Blocked because positions here are rows, not goods; callers use getItems, and this class
		// reaches single goods through super.getItem.
		throw new RuntimeException("can not use this method");
	}

	private View createWrapView() {
		return View.inflate(mContext, R.layout.layout_grid_inner, null);
	}

	public View getView(int position, View wrapConvertView, ViewGroup parent) {

		// The vertical spacing is used as the row's top padding and, halved, as each cell's left
		// and right margin.
		int verLineSpace = mContext.getResources().getDimensionPixelOffset(
				R.dimen.gride_ver_space);

		if (wrapConvertView == null) {
			wrapConvertView = createWrapView();
			wrapConvertView.setPadding(0, verLineSpace, 0, 0);
		}

		Goods[] lineGoods = getItems(position);

		int childViewSize = ((ViewGroup) wrapConvertView).getChildCount();
		// Children beyond the current column count are hidden so they take no space in the row.
		for (int i = 0; i < childViewSize; i++) {
			if (i < colNum) {
				((ViewGroup) wrapConvertView).getChildAt(i).setVisibility(
						View.VISIBLE);
			} else {
				((ViewGroup) wrapConvertView).getChildAt(i).setVisibility(
						View.GONE);
			}

		}

		LinearLayout wrapView = ((LinearLayout) wrapConvertView);
		for (int i = 0; i < this.colNum; i++) {
			final Goods goods;
			if (i < lineGoods.length) {
				goods = lineGoods[i];
			} else {
				goods = null;
			}
			// The old cell is detached and handed to getViewInner for reuse. The returned view is
			// added back at the same index with zero width and weight 1, so every column gets an
			// equal share.
			View innerConvertView = wrapView.getChildAt(i);
			if (innerConvertView != null) {
				wrapView.removeView(innerConvertView);
			}
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			innerConvertView = getViewInner(goods, innerConvertView);
			param.leftMargin = param.rightMargin = verLineSpace / 2;
			wrapView.addView(innerConvertView, i, param);
			// INVISIBLE keeps an empty cell's width in a short last row, so the filled cells stay
			// aligned with their columns.
			innerConvertView.setVisibility(goods == null ? View.INVISIBLE
					: View.VISIBLE);

		}

		return wrapConvertView;
	}

	private View getViewInner(final Goods goods, View wrapConvertView) {

		ViewHolder viewHolder = null;

		final int currLayoutId = this.layoutId;

		// A cell is reused only when its keyed tag holds the current layout id; otherwise a new
		// one is inflated.
		if (wrapConvertView != null) {
			Object tagId = wrapConvertView
					.getTag(R.id.tag_adpater_layout_id);
			if (((Integer) tagId).intValue() != currLayoutId) {
				wrapConvertView = null;
			}
		}

		if (wrapConvertView == null) {
			wrapConvertView = LayoutInflater.from(mContext).inflate(
					currLayoutId, null, false);
			viewHolder = new ViewHolder();
			viewHolder.nivGoodsPic = (NetworkImageView) wrapConvertView
					.findViewById(R.id.nivGoodsPic);
			viewHolder.txNowPrice = (TextView) wrapConvertView
					.findViewById(R.id.txNowPrice);
			viewHolder.txPrice = (TextView) wrapConvertView
					.findViewById(R.id.txPrice);
			viewHolder.txPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			viewHolder.txTitle = (TextView) wrapConvertView
					.findViewById(R.id.txTitle);
			viewHolder.txZhekou = (TextView) wrapConvertView
					.findViewById(R.id.txZhekou);
			viewHolder.txIcon = (TextView) wrapConvertView
					.findViewById(R.id.txIcon);
			viewHolder.vTypeTag = wrapConvertView.findViewById(R.id.vTypeTag);

			viewHolder.vNewTag = wrapConvertView.findViewById(R.id.vNewIcon);

			viewHolder.txSaleNum = (TextView) wrapConvertView
					.findViewById(R.id.txSalesNum);
			viewHolder.vSaleOffTag = wrapConvertView
					.findViewById(R.id.vSaleOffTag);
			viewHolder.txFanprice = (TextView) wrapConvertView
					.findViewById(R.id.fanPrice);
			viewHolder.btnText = (TextView) wrapConvertView
					.findViewById(R.id.btnText);
			viewHolder.textView3 = (TextView) wrapConvertView
					.findViewById(R.id.textView3);
			viewHolder.myProgressBar = (MyProgressBar) wrapConvertView
					.findViewById(R.id.progressBar1);

			wrapConvertView.setTag(viewHolder);
			// The holder goes in the plain tag and the layout id in a keyed tag, so both can be
			// read back from the same view.
			wrapConvertView.setTag(R.id.tag_adpater_layout_id, currLayoutId);
		} else {
			viewHolder = (ViewHolder) wrapConvertView.getTag();
		}
		if (goods != null) {
			wrapConvertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mContext is cast to Activity, so the adapter must be created with an
					// Activity context.
					GoodsInfoActivity.launch((Activity) mContext, goods);
				}
			});
			View vNewTag = viewHolder.vNewTag;

			// The bonus is the current price times ten as a double, so "19.9" shows 199.0. The
			// price must parse as a number.
			viewHolder.txFanprice.setText("送" + (Double.valueOf(goods.getNowPrice())*10) + "V币");
			// These views may be absent from a cell layout, so they are set only when found.
			if (viewHolder.txSaleNum != null) {
				viewHolder.txSaleNum.setText(goods.getSaleNum() + "人想买");
			}
			viewHolder.nivGoodsPic.setImageUrl(goods.getPicUrl(),
					ImageLoader.getSingleDefautLoader(mContext));
			viewHolder.txNowPrice.setText(goods.getNowPrice());
			viewHolder.txPrice.setText("￥" + goods.getPrice());
			viewHolder.txTitle.setText(goods.getTitle());
			viewHolder.txIcon.setText(goods.isTmall() ? "天猫" : "淘宝");
			viewHolder.vSaleOffTag
					.setVisibility(goods.isSaleOff() ? View.VISIBLE
							: View.GONE);
			viewHolder.btnText.setText(goods.getBtnText());
			// Key 1 hides the rank label and shows the third and fourth limit labels instead. Any
			// other key shows a rank of key minus one, so key 4 shows "NO.3".
			if (goods.getKey() == 1) {
				viewHolder.textView3.setVisibility(View.GONE);
				TextView limittextView1 = (TextView) wrapConvertView
						.findViewById(R.id.limittextView1);
				TextView limittextView2 = (TextView) wrapConvertView
						.findViewById(R.id.limittextView2);
				TextView limittextView3 = (TextView) wrapConvertView
						.findViewById(R.id.limittextView3);
				TextView limittextView4 = (TextView) wrapConvertView
						.findViewById(R.id.limittextView4);

				limittextView1.setVisibility(View.GONE);
				limittextView2.setVisibility(View.GONE);
				limittextView3.setVisibility(View.VISIBLE);
				limittextView4.setVisibility(View.VISIBLE);

			} else {
				int number = goods.getKey() - 1;

				viewHolder.textView3.setText("NO." + number);
				viewHolder.textView3.setVisibility(View.VISIBLE);

				TextView limittextView1 = (TextView) wrapConvertView
						.findViewById(R.id.limittextView1);
				TextView limittextView2 = (TextView) wrapConvertView
						.findViewById(R.id.limittextView2);
				TextView limittextView3 = (TextView) wrapConvertView
						.findViewById(R.id.limittextView3);
				TextView limittextView4 = (TextView) wrapConvertView
						.findViewById(R.id.limittextView4);

				limittextView1.setVisibility(View.VISIBLE);
				limittextView2.setVisibility(View.VISIBLE);
				limittextView3.setVisibility(View.GONE);
				limittextView4.setVisibility(View.GONE);
			}
			if (viewHolder.myProgressBar != null) {
				viewHolder.myProgressBar.setProgress(goods.getSale_bl());
			}

			// The favorite icon passes its goods to onItemClickListener when one is set, and its
			// selected state follows isFavor.
			wrapConvertView.findViewById(R.id.ivFavor).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onItemClickListener != null) {
								onItemClickListener.onItemClick(goods);
							}
						}
					});

			wrapConvertView.findViewById(R.id.ivFavor).setSelected(
					goods.isFavor());

		}
		return wrapConvertView;
	}

	class ViewHolder {
		NetworkImageView nivGoodsPic = null;
		TextView txNowPrice, txPrice, txTitle, txIcon, txZhekou, btnText,
				txSaleNum, txFanprice, textView3;
		@SuppressWarnings("unused")
		View vSaleOffTag, vPostIcon;
		View vTypeTag, vNewTag;
		MyProgressBar myProgressBar;
	}
}
