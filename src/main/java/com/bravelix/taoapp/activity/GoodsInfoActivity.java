/*
 * Shows one Goods passed as a Serializable extra and offers two actions. One marks it as a
 * favourite through addFavor, whose callback relabels the button. The other opens the item through
 * the Alibaba trade SDK. showTaobaoItem is static so other screens can reuse it with their own
 * ismian flag; after payment it reports every paid order id on a background thread.
 */
package com.bravelix.taoapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.base.utils.volley.toolbox.ImageLoader;
import com.bravelix.base.view.NetworkImageView;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.net.NetRequester;

/**
 * Goods detail: picture, title, prices and sales, with favourite and buy through Taobao.
 */
public class GoodsInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read once in onCreate. Start this screen with launch: a missing extra leaves this null and
	 * onCreate throws on the first getter.
	 */
	private Goods goods = null;

	private TextView ivFavor;

	/**
	 * The "goods" key must match the one onCreate reads.
	 */
	public static void launch(Activity activity, Goods goods) {
		Intent intent = new Intent(activity, GoodsInfoActivity.class);
		intent.putExtra("goods", goods);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_info);
		setHeaderTitle("商品详情");
		goods = (Goods) getIntent().getSerializableExtra("goods");

		((NetworkImageView) findViewById(R.id.nivGoodsPic)).setImageUrl(goods.getPicUrl(), ImageLoader.getSingleDefautLoader(this));
		((TextView) findViewById(R.id.txTitle)).setText(goods.getTitle());
		((TextView) findViewById(R.id.txNowPrice)).setText("￥" + goods.getNowPrice());
		TextView txPrice = (TextView) findViewById(R.id.txPrice);
		// setFlags replaces the paint's whole flag set, so anti-aliasing is added back next to the
		// strike-through.
		txPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		txPrice.setText("￥" + goods.getPrice());
		((TextView) findViewById(R.id.txSalesNum)).setText(goods.getSaleNum() + "人想买");
		ivFavor = (TextView) findViewById(R.id.ivFavor);
		// The label reflects isFavor as it was when the Goods was passed in.
		ivFavor.setText(goods.isFavor() ? "已收藏" : "收藏");
		ivFavor.setOnClickListener(this);
		findViewById(R.id.vExchange).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivFavor:
			// The Runnable only relabels the button; the local goods object keeps its old isFavor
			// value.
			addFavor(goods, new Runnable() {
				@Override
				public void run() {
					ivFavor.setText("已收藏");
				}
			});
			break;
		case R.id.vExchange:
			// 0 marks an ordinary purchase, unlike the 1 sent from the free-trial screen.
			showTaobaoItem(this, goods, 0);
			break;
		}
	}

	/**
	 * Opens the Taobao item detail through the Alibaba trade SDK. Each paid order is reported to
	 * buy_log_add with the given ismian flag (1 for free-trial claims).
	 */
	public static void showTaobaoItem(final Activity activity, final Goods goods, final int ismian) {
		TaokeParams myTaoke = new TaokeParams();
		myTaoke.pid = "YOUR_TAOKE_PID";
		// onFailure is empty, so a failed or cancelled trade shows nothing more here.
		AlibabaSDK.getService(ItemService.class).showTaokeItemDetailByItemId(activity, new TradeProcessCallback() {
			@Override
			public void onFailure(int code, String msg) {
			}

			@Override
			public void onPaySuccess(final TradeResult tradeResult) {
				// A plain thread keeps the server calls off the callback's thread; nothing on
				// screen waits for them or shows their result.
				new Thread() {
					public void run() {
						// Read at payment time, so the account logged in at that moment gets the
						// log entries.
						String key = AccountManager.getInstance(activity).getLoginUserKey();
						NetRequester netRequester = new NetRequester(activity);
						// One report per paid order; a failure for one order is printed and the
						// loop goes on to the next.
						for (Long orderId : tradeResult.paySuccessOrders) {
							try {
								netRequester.setBuylogOrderId(key, orderId.toString(), ismian, goods.getId());
							} catch (EXNetException e) {
								e.printStackTrace();
							} catch (EXServiceException e) {
								e.printStackTrace();
							}
						}
					}
				}.start();
			}
		}, null, goods.getNumiid(), 1, null, myTaoke);
	}
}
