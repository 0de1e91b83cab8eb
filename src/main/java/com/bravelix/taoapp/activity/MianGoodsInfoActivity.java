/*
 * Opens a goods item for purchase through the Alibaba trade SDK, showing a bottom dialog with the
 * price and cashback first. launch starts the activity only for goods that are not sold off.
 * onCreate reads the goods from the intent, shows the dialog, then starts a background thread that
 * waits 2 s, opens the item detail by its numiid, and finishes the activity 1 s later through the
 * static instance. On payment success the SDK callback starts one AddBuyLogTask per paid order id,
 * and each task posts the order to the server with the user's key and the goods id.
 */
package com.bravelix.taoapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.base.utils.AsyncTask;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.net.response.CommonResponse;

import java.util.ArrayList;

public class MianGoodsInfoActivity extends BaseActivity implements View.OnClickListener {

    private Goods goods = null;
    /**
     * Holds the most recently created instance; the purchase thread finishes the activity through
     * it.
     */
    public static Activity instance = null;

    public static void launch(Activity activity, Goods goods) {
        // For sold-off goods nothing is started and the call returns silently.
        if (!goods.isSaleOff()) {
            Intent intent = new Intent(activity, MianGoodsInfoActivity.class);
            intent.putExtra("goods", goods);
            activity.startActivity(intent);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The goods must be passed as a serializable extra; the dialog and the purchase thread
        // both read it.
        goods = (Goods) getIntent().getSerializableExtra("goods");


        myDialog dialog = new myDialog(this);

        dialog.showDialog(R.layout.activity_dialog, Gravity.BOTTOM, 50);


        // The 2 s sleep leaves the dialog on screen before the SDK page opens; an interrupt skips
        // the purchase and the finish.
        new Thread() {
            public void run() {


                try {
                    sleep(2000);


                    TaokeParams myTaoke = new TaokeParams();
                    myTaoke.pid = "YOUR_TAOKE_PID";
                    ItemService itemService = AlibabaSDK.getService(ItemService.class);
                    //根据商品id 进行购买
                    itemService.showTaokeItemDetailByItemId(MianGoodsInfoActivity.this, new TradeProcessCallback() {
                        @Override
                        public void onFailure(int code, String msg) {
                        }

                        @Override
                        public void onPaySuccess(TradeResult tradeResult) {
                            //获取支付成功的订单列表
                            //支付成功后进行掉用接口

                            ArrayList<Long> order_list = (ArrayList<Long>) tradeResult.paySuccessOrders;
                            // One background task per paid order; each receives an array holding
                            // just that order id.
                            for (Long order_id : order_list) {
                                String[] params = {order_id.toString()};
                                AddBuyLogTask addBuyLogTask = new AddBuyLogTask();
                                addBuyLogTask.execute(params);
                            }
                        }
                    }, null, goods.getNumiid(), 1, null, myTaoke);
                    // Waits 1 s after the SDK call before finishing this activity.
                    sleep(1000);
                    instance.finish();
                } catch (InterruptedException e) {
                }

            }
        }.start();

    }

    @Override
    public void onClick(View v) {

    }


    /*
     * 购买日志入库
     */
    class AddBuyLogTask extends AsyncTask<String, Void, CommonResponse> {
        /**
         * Returns the server response, or null when a network or service exception was caught and
         * printed.
         */
        protected CommonResponse doInBackground(String... params) {
            String orderid = params[0];


            String key = AccountManager.getInstance
                    (MianGoodsInfoActivity.this).getLoginUserKey();
            NetRequester netRequester = new NetRequester(MianGoodsInfoActivity.this);
            try {

                // The fixed 1 and the goods database id go with the order id and the logged-in
                // user's key.
                CommonResponse commonResponse = netRequester.setBuylogOrderId(key, orderid, 1, goods.getId());


                return commonResponse;


            } catch (EXNetException e) {
                e.printStackTrace();
            } catch (EXServiceException e1) {
                e1.printStackTrace();
            }


            return null;
        }

        protected void onPostExecute(CommonResponse result) {

            super.onPostExecute(result);

        }
    }


    /**
     * Fills and shows the purchase dialog; the layout must contain tv_pay_money, tv_back_money and
     * fan_desc.
     */
    class myDialog extends Dialog {
        private Window window = null;

        public myDialog(Context context) {
            super(context);
        }


        public void showDialog(int resLayout, int gravity, int offY) {
            setContentView(resLayout);
            windowDeploy(gravity, offY);

            TextView tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
            tv_pay_money.setText(goods.getNowPrice());
            TextView tv_back_money = (TextView) findViewById(R.id.tv_back_money);
            // The price must parse as a number or parseDouble throws. Cashback equals the price,
            // so "12.5" shows as "12.50".
            double fanxian = Double.parseDouble(goods.getNowPrice()) *
                    1;
            tv_back_money.setText(String.format("%.2f", fanxian));


            TextView fan_desc = (TextView) findViewById(R.id.fan_desc);
            fan_desc.setText("购买后返100%");


            //设置触摸对话框意外的地方取消对话框
            setCanceledOnTouchOutside(true);
            show();
        }

        public void windowDeploy(int gravity, int offY) {

            window = getWindow(); //得到对话框
            // Applies the animation style and background colour to the dialog window before it is
            // shown.
            window.setWindowAnimations(R.style.dialogWindowAnim); //设置窗口弹出动画

            window.setBackgroundDrawableResource(R.color.vifrification); //设置对话框背景


            WindowManager.LayoutParams wl = window.getAttributes();

            window.setAttributes(wl);
        }
    }

}
