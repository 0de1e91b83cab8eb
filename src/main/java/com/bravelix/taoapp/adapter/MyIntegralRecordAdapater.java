/*
 * Binds each Integral record to a recycled all_record_item row, showing where the V-coin change
 * came from, its signed amount and its time. getView inflates the row and caches three TextViews
 * in a ViewHolder tag. It then passes the source code to showSource for the label and uses the
 * record type to pick the sign.
 */
package com.bravelix.taoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravelix.base.utils.StringUtils;
import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.model.Integral;

/**
 * 我的积分流水
 */
public class MyIntegralRecordAdapater extends BaseListAdapter<Integral> {

	public MyIntegralRecordAdapater(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(null == convertView){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.all_record_item, parent, false);
			holder = new ViewHolder();
			holder.txleixing = (TextView)convertView.findViewById(R.id.textViewlaiyuan);//类型
			holder.txtime = (TextView)convertView.findViewById(R.id.textViewtime);//时间
			holder.txjifen = (TextView)convertView.findViewById(R.id.textViewjifen);//积分
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final Integral order = this.getItem(position);
		this.showSource(order.getSource(), holder.txleixing);
		// Type "1" prefixes "+", type "2" prefixes "-", and any other type adds no sign, so type
		// "2" with jifen "50" shows "-50". A blank amount shows empty text whatever the type.
		if("1".equals(order.getType())){//增加记录
			holder.txjifen.setText(StringUtils.isNotBlank(order.getJifen()) ?"+" +order.getJifen() : "");
			
		}else if("2".equals(order.getType())){//减少
			holder.txjifen.setText(StringUtils.isNotBlank(order.getJifen()) ?"-" +order.getJifen() : "");
			
		}else{
			holder.txjifen.setText(StringUtils.isNotBlank(order.getJifen()) ?"" +order.getJifen() : "");
		}
		
		
		holder.txtime.setText(order.getAddtime());
		return convertView;
	}

	/**
	 * Cached views for one row, attached as the row's tag.
	 */
	class ViewHolder{
		TextView txleixing;
		TextView txtime;
		TextView txjifen;
	}

	/**
	 * 累计积分的来源
	 */
	public void showSource(String source,TextView tx){
		
			
		
		// Maps a source code to a fixed label by exact string match and writes it into tx, so it
		// can be used with any TextView. Codes without a branch, including null, show the raw code
		// in brackets: source "7" gives "未知来源[7]" and null gives "未知来源[null]".
		if ("1".equals(source)) {
		tx.setText("签到");
	} else if ("2".equals(source)) {
		tx.setText("V币兑换");
	} else if ("3".equals(source)) {
		tx.setText("抽奖");
	} else if ("6".equals(source)) {
		tx.setText("做任务");
	} else if ("8".equals(source)) {
		tx.setText("晒单送V币");
	} else if ("57".equals(source)) {
		tx.setText("完善手机和邮箱");
	} else if ("88".equals(source)) {
		tx.setText("手机端首次登录");
	} else if ("89".equals(source)) {
		tx.setText("V币竞拍");
	} else if ("90".equals(source)) {
		tx.setText("V币抽奖");
	} else if ("103".equals(source)) {
		tx.setText("手机端签到");
	} else if ("104".equals(source)) {
		tx.setText("首次登录");
	} else if ("189".equals(source)) {
		tx.setText("注册成功");
	} else if ("101".equals(source)) {
		tx.setText("关注");
	} else if ("190".equals(source)) {
		tx.setText("免单试用扣除");
	} else if ("191".equals(source)) {
		tx.setText("免单试用赠送");
	}else if ("38".equals(source)) {//app 分享商品
		tx.setText("APP分享商品");
	}else if ("120".equals(source)) {
		tx.setText("购物赠送V币");
	}else if ("121".equals(source)) {
		tx.setText("退货扣除V币");
	}else{
		tx.setText("未知来源["+source+"]");
	}
}
}
