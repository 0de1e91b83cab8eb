/*
 * Binds each Order of a cash-back order list to a recycled jingbao_order_item row and offers at
 * most one action button per state. getView fills the common fields and hides the action view. It
 * then maps the state code, "1001" to "1009", to a status label, and in three cases shows the
 * action with its own click handler. Those handlers open setOderId's dialog, call the host's
 * UpdateCallback with the order id for a screenshot upload, or open the Alipay account settings.
 * mContext is cast to Activity, so the adapter must be built with an Activity.
 */
package com.bravelix.taoapp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravelix.base.utils.AccountManager;
import com.bravelix.base.utils.StringUtils;
import com.bravelix.base.utils.UpdateCallback;
import com.bravelix.base.utils.ValidateUtils;
import com.bravelix.base.utils.volley.toolbox.ImageLoader;
import com.bravelix.base.view.BaseListAdapter;
import com.bravelix.base.view.NetworkImageView;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.personcenter.AlipaySettingActivity;
import com.bravelix.taoapp.model.Order;
import com.bravelix.taoapp.model.User;

public class MyJingbaoOrderAdapter extends BaseListAdapter<Order> {

	class ViewHolder {

		public ViewHolder() {};

		NetworkImageView nivGoodsPic;

		TextView txtitle;

		TextView txPrice;

		TextView txbeizhu;
		TextView txbeizhu1;
		TextView nick;
		TextView txstate;
		TextView txnumber;
		TextView txwuliu;
	}
	
	/**
	 * Optional receiver for the order-number and screenshot actions; while it is null, those taps
	 * do nothing.
	 */
	private UpdateCallback updateCallback;
	
	
	
	


	public UpdateCallback getUpdateCallback() {
		return updateCallback;
	}

	public void setUpdateCallback(UpdateCallback updateCallback) {
		this.updateCallback = updateCallback;
	}

	public MyJingbaoOrderAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.jingbao_order_item, parent, false);
			holder = new ViewHolder();
			holder.nivGoodsPic = (NetworkImageView) convertView.findViewById(R.id.nivGoodsPic); // 商品图片
			holder.txtitle = (TextView) convertView.findViewById(R.id.txtitle);
			holder.txPrice = (TextView) convertView.findViewById(R.id.txprice);
			holder.txbeizhu = (TextView) convertView.findViewById(R.id.txbeizhu);
			holder.txbeizhu1 = (TextView) convertView.findViewById(R.id.txbeizhu1);
			holder.nick = (TextView) convertView.findViewById(R.id.textViewtype);
			holder.txstate = (TextView) convertView.findViewById(R.id.textViewstate);
			holder.txnumber = (TextView) convertView.findViewById(R.id.textViewnumber);
			holder.txwuliu = (TextView) convertView.findViewById(R.id.textViewwuliu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Order order = this.getItem(position);
		holder.nick.setText(order.getNick());
		holder.nivGoodsPic.setImageUrl(order.getImageurl(), ImageLoader.getSingleDefautLoader(mContext));// 商品图片显示
		holder.txtitle.setText(order.getTitle());// 商品名称
		holder.txnumber.setText("订单号："+order.getBianhao());
		// 现价
		String textPrice = " ";

		if (StringUtils.isNotBlank(order.getPrice())) {
			textPrice = "￥" + order.getPrice();
		}

		holder.txPrice.setText(textPrice);

		// 下单时间
		holder.txbeizhu.setText(order.getAddtime());
		//付款时间
		holder.txbeizhu1.setText(order.getPaytime());
		// Hidden before the state switch so that states without an action, and unknown states,
		// don't show a label left from a recycled row. The three branches that need the view make
		// it visible again.
		holder.txwuliu.setVisibility(View.INVISIBLE);
		if("1001".equals(order.getState())){
			holder.txstate.setText("等待下单");
			holder.txwuliu.setText("填写淘宝订单号");
			holder.txwuliu.setVisibility(View.VISIBLE);
			holder.txwuliu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The order id goes through toString, so getId must be non-null for this tap.
					String orderid = order.getId().toString();
					setOderId(orderid);
				}
			});

		}else if("1002".equals(order.getState())){
			holder.txstate.setText("待确认收货");
		}else if("1003".equals(order.getState())){
			// State "1003" shows no status text, and the action view carries the upload label
			// instead.
			holder.txstate.setText("");
			holder.txwuliu.setText("上传好评截图");
			holder.txwuliu.setVisibility(View.VISIBLE);
			holder.txwuliu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//上传好评截图
					String orderid = order.getId().toString();
					if(updateCallback!=null){
						updateCallback.uploadPic(orderid);
					}
					
				}
			});
		}else if("1004".equals(order.getState())){
			holder.txstate.setText("待商家确认好评");
		}else if("1005".equals(order.getState())){
			holder.txstate.setText("等待返现");
			// The bind button appears only when getIsbind() is 0; otherwise the action view stays
			// hidden.
			if(order.getIsbind()==0){
				holder.txwuliu.setText("绑定支付宝帐号");
				holder.txwuliu.setVisibility(View.VISIBLE);
				holder.txwuliu.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens the Alipay settings screen prefilled with the logged-in user's
						// Alipay account, mobile number and Alipay name taken from AccountManager.
						User user = AccountManager.getInstance((Activity)mContext).getLoginUser();
						AlipaySettingActivity.lanuch((Activity)mContext, user.getAlipayAccount(), user.getMobile(), user.getAlipayUsername());
					}
				});
			}
		}else if("1006".equals(order.getState())){
			holder.txstate.setText("已返现");
		}else if("1007".equals(order.getState())){
			holder.txstate.setText("交易关闭");
		}else if("1008".equals(order.getState())){//商家驳回
			holder.txstate.setText("商家驳回");
		}else if("1009".equals(order.getState())){
			holder.txstate.setText("订单失效");
		}
		return convertView;
	}
	
	
	 /**
	  * Shows a dialog with a single EditText for the store order number. On confirm, if
	  * ValidateUtils.validateBlank accepts the field, the entered text and orderid go to
	  * updateCallback.setOrderId; cancel only closes the dialog.
	  */
	 public void setOderId(final String orderid){
		 final EditText et = new EditText((Activity)mContext);
		 final String orderId = orderid;
		 AlertDialog.Builder alertBuilder = new AlertDialog.Builder((Activity)mContext);
		 alertBuilder.setTitle("请填写订单号").setIcon(android.R.drawable.ic_dialog_info)
		 .setView(et)
		 .setPositiveButton("确定", new DialogInterface.OnClickListener() {

		 public void onClick(DialogInterface dialog, int whichButton) {

			 //填写订单号 后的通知接口
			 if(ValidateUtils.validateBlank(et, "淘宝订单号")){
				 // Index 0 holds the typed number and index 1 holds this row's order id.
				 String[] params = {et.getText().toString(),orderId};
				 if(updateCallback!=null){
					 updateCallback.setOrderId(params);
				 }
				 
			 }
				
		 }

		 }).setNegativeButton("取消", null).show();
    }
}
