/*
 * Starts a payment through the Alipay PayTask and reports the raw result string to a Handler as a
 * message whose what is RQF_PAY. invoke either uses an order string and signature already supplied
 * in PayInfo, or runs SignTask, which builds the order string with getOrderInfo and asks
 * NetRequester to sign it. In both cases pay appends the URL-encoded signature and the sign type,
 * then runs the pay call on a new thread. The context must be an Activity because PayTask is built
 * from it.
 */
package com.bravelix.base.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.taoapp.net.NetRequester;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PayComment {
    private Context context;
    private Handler handler;

    public PayComment(Context context, Handler handler, PayInfo payInfo) {
        this.context = context;
        this.handler = handler;
        this.payInfo = payInfo;
    }

    public static final int RQF_PAY = 1;

    private PayInfo payInfo = null;

    public void invoke() {

        // The prebuilt path copies orderInfo into the field that pay reads; the other path fills
        // that field inside SignTask before pay runs.
        if (payInfo.useDefautValue) {
            ToastUtil.showToast(context, "正在发起支付...");
            this.orderInfo = payInfo.orderInfo;
            pay(payInfo.orderInfoSigns);
        } else {
            new SignTask().execute();
        }
    }

    /**
     * Unsigned order string shared by SignTask and pay, so the string that was signed is exactly
     * the one sent.
     */
    private String orderInfo;

    private void pay(String signs) {

        String encodSigns = null;
        String payOrderInfo = null;
        try {
            encodSigns = URLEncoder.encode(signs, "UTF-8");
            // The result has the form orderInfo&sign="encoded"&sign_type="RSA"; URL-encoding keeps
            // reserved characters in the signature from breaking the string.
            payOrderInfo = this.orderInfo + "&sign=" + "\"" + encodSigns + "\"" + "&" + getSignType();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String orderInfo = payOrderInfo;

        // The pay call runs on its own thread, and its result reaches the caller only through
        // handler.
        Thread payThread = new Thread() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask((Activity) context);
                // 调用支付接口
                String result = alipay.pay(orderInfo);

                Message msg = new Message();
                msg.what = RQF_PAY;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        payThread.start();
    }


    class SignTask extends AsyncTask<Void, Void, String> {

        /**
         * Set in doInBackground when signing fails; a non-null value makes onPostExecute show it
         * instead of paying.
         */
        String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ToastUtil.showToast(context, "正在发起支付...");
        }

        @Override
        protected String doInBackground(Void... params) {

            // Writes the outer orderInfo field, which pay reads later.
            orderInfo = getOrderInfo(payInfo.subject, payInfo.body, payInfo.total_fee, payInfo.out_trade_no, PayInfo.partner, payInfo.seller_id, payInfo.notify_url);

            try {
                return new NetRequester(context).signParams(orderInfo);
            } catch (EXNetException e) {
                e.printStackTrace();
                error = "网络错误";
            } catch (EXServiceException e) {
                e.printStackTrace();
                error = "支付出现错误";
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (error != null) {
                ToastUtil.showToast(context, error);
            } else {
                pay(result);
            }

        }
    }


    /**
     * Joins the fields as key="value" pairs separated by &, inserting the values unescaped, then
     * appends fixed service, payment type, charset and unpaid-order timeout entries. Example:
     * subject T and price 0.01 add subject="T" and total_fee="0.01".
     */
    public static String getOrderInfo(String subject, String body, String price, String orderId, String partner, String seller, String notify_url) {

        String orderInfo = "partner=" + "\"" + partner + "\"";
        orderInfo += "&";
        orderInfo += "seller_id=" + "\"" + seller + "\"";
        orderInfo += "&";
        orderInfo += "out_trade_no=" + "\"" + orderId + "\"";
        orderInfo += "&";
        orderInfo += "subject=" + "\"" + subject + "\"";
        orderInfo += "&";
        orderInfo += "body=" + "\"" + body + "\"";
        orderInfo += "&";
        orderInfo += "total_fee=" + "\"" + price + "\"";
        orderInfo += "&";
        orderInfo += "notify_url=" + "\"" + notify_url + "\"";

        // 接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";
        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";
        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"2m\"";
        return orderInfo;
    }

    public static String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * useDefautValue picks the path in invoke. When it is true, only orderInfo and orderInfoSigns
     * are read; otherwise subject, body, total_fee, out_trade_no, partner, seller_id and
     * notify_url feed getOrderInfo.
     */
    public static class PayInfo {

        public final static String partner = "YOUR_ALIPAY_PARTNER_ID";
        public final static String signType = "RSA";
        public final static String payment_type = "1";
        public String seller_id = "seller@shop.example";
        public String total_fee = null;
        public String subject;
        public String body = null;
        public String out_trade_no;
        public String notify_url;


        public boolean useDefautValue = false;

        public String orderInfo = null;
        public String orderInfoSigns = null;


    }

}
