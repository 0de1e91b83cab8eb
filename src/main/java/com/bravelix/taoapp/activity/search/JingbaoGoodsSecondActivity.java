/*
 * Reads a Goods extra and fills in its picture, title and current price. It wires the order button
 * to GoodsInfoActivity.showTaobaoItem with ismian 1, so orders paid from here are reported as
 * free-trial claims.
 */
package com.bravelix.taoapp.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravelix.base.utils.volley.toolbox.ImageLoader;
import com.bravelix.base.view.NetworkImageView;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.activity.GoodsInfoActivity;
import com.bravelix.taoapp.model.Goods;

/**
 * Second step of a free-trial claim (kid 3): shows the goods and the pay-by-friend steps, then
 * opens the Taobao item to order it.
 */
public class JingbaoGoodsSecondActivity extends BaseActivity {

	/**
	 * Read in onCreate; start this screen with launch so the "goods" extra is present, or the
	 * getters below throw.
	 */
	private Goods goods;

	public static void launch(Activity activity, Goods goods) {
		Intent intent = new Intent(activity, JingbaoGoodsSecondActivity.class);
		intent.putExtra("goods", goods);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jingbao_goods_second);
		setHeaderTitle("去下单");
		goods = (Goods) getIntent().getSerializableExtra("goods");
		((NetworkImageView) findViewById(R.id.nivGoodPic)).setImageUrl(goods.getPicUrl(), ImageLoader.getSingleDefautLoader(this));
		((TextView) findViewById(R.id.txGoodsName)).setText(goods.getTitle());
		((TextView) findViewById(R.id.textViewPrice)).setText("￥" + goods.getNowPrice());
		findViewById(R.id.vExchange).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing 1 as ismian is what separates these reports to buy_log_add from ordinary
				// purchases, which pass 0.
				GoodsInfoActivity.showTaobaoItem(JingbaoGoodsSecondActivity.this, goods, 1);
			}
		});
	}
}
