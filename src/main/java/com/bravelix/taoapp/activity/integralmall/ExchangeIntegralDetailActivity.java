/*
 * Confirms the exchange of one goods item for V coins and, on success, hands off to payment.
 * launch passes the Goods as an intent extra, which onCreate reads back and initView renders.
 * Tapping the exchange view runs a LaunchAction whose action opens a confirmation dialog, and
 * confirming starts GetExchangeCountTask with the goods id and the logged-in user's key. Depending
 * on the reply's success flag, status and info text, a dialog then leads to payment, sharing, the
 * address page, login or the V-coin earning page. Payment results return through mHandler, which
 * parses the result code and hands it to results for a toast.
 */
package com.bravelix.taoapp.activity.integralmall;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.base.utils.PayComment;
import com.bravelix.base.utils.StringUtils;
import com.bravelix.base.utils.ToastUtil;
import com.bravelix.base.utils.volley.toolbox.ImageLoader;
import com.bravelix.base.view.NetworkImageView;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.activity.LoginActivity;
import com.bravelix.taoapp.activity.SignActivity;
import com.bravelix.taoapp.activity.personcenter.AdressDetailActivity;
import com.bravelix.taoapp.activity.personcenter.MyShareActivity;
import com.bravelix.taoapp.common.LaunchAction;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.net.response.ExchangeBabyResponse;
import com.bravelix.taoapp.view.MessageDialog;

/**
 * Description:V币兑换信息确认
 */
public class ExchangeIntegralDetailActivity extends BaseActivity {

    private NetworkImageView nivGoodPic = null;

    private TextView txPoints = null;

    private TextView txGoodsName = null;

    private TextView txGoodsPrice = null;

    private TextView txGoodsNum = null;

    private TextView txGoodsPost = null;

    private TextView txExchangeDesc = null;

    private View vExchange;

    /**
     * Set once in onCreate from the launch intent. All view texts and the exchange request read
     * from it.
     */
    private Goods goods;

    public static void launch(Activity activity, Goods goods) {
        Intent intent = new Intent(activity,
                ExchangeIntegralDetailActivity.class);
        // The "goods" key must match what onCreate reads back with getSerializableExtra.
        intent.putExtra("goods", goods);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_integral_detail);
        // initView dereferences goods right away, so the activity must be started with this extra,
        // as launch does.
        goods = (Goods) getIntent().getSerializableExtra("goods");
        initView();
    }

    private void initView() {
        setHeaderTitle("V币兑换信息确认");
        nivGoodPic = (NetworkImageView) findViewById(R.id.nivGoodPic);
        txPoints = (TextView) this.findViewById(R.id.txPoints);
        txGoodsPrice = (TextView) this.findViewById(R.id.txGoodsPrice);
        txGoodsNum = (TextView) this.findViewById(R.id.txGoodsNum);
        txGoodsName = (TextView) this.findViewById(R.id.txGoodsName);
        txGoodsPost = (TextView) this.findViewById(R.id.txGoodsPost);
        txExchangeDesc = (TextView) this.findViewById(R.id.txExchangeDesc);
        // The view found here is cast to TextView, so vExchange in the layout must be a TextView
        // even though only View methods are used on it.
        vExchange = (TextView) this.findViewById(R.id.vExchange);
        // clickListener is set by a field initializer, so it already exists when initView runs
        // from onCreate.
        vExchange.setOnClickListener(clickListener);
        txGoodsName.setText(goods.getTitle());
        nivGoodPic.setImageUrl(goods.getPicUrl(),
                ImageLoader.getSingleDefautLoader(getApplicationContext()));
        // The price and V-coin texts are the raw getter values joined to fixed labels, with no
        // number formatting.
        txGoodsPrice.setText("价值：￥" + goods.getPrice());
        txPoints.setText("V币：" + goods.getdNum());
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.vExchange:
                    // The confirmation dialog is opened from the action callback, and getContext
                    // supplies this activity.
                    LaunchAction.createAndAct(new LaunchAction() {

                        @Override
                        public Activity getContext() {
                            return ExchangeIntegralDetailActivity.this;
                        }

                        @Override
                        public void action() {
                            showExchangeDialog();
                        }
                    });

                    break;
                default:
                    break;
            }
        }
    };

    protected void showExchangeDialog() {
        MessageDialog.createDialogForText(this, "温馨提示",
                "兑换该商品将减少" + goods.getdNum() + "V币", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The goods id is the task's only parameter. The task is not kept, so each
                        // confirmation starts a separate request.
                        new GetExchangeCountTask().execute(Integer.valueOf(goods.getdId()));

                    }
                }, "取消", "确认参与").show();
    }

    class GetExchangeCountTask extends
            AsyncTask<Integer, Void, ExchangeBabyResponse> {
        /**
         * Non-blank only when the request threw, and onPostExecute checks it before looking at the
         * result.
         */
        String error = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("正在拼命兑换...");
        }

        @Override
        protected ExchangeBabyResponse doInBackground(Integer... params) {
            // The user key is read on the background thread just before the request and sent along
            // with the goods id.
            String userKey = AccountManager.getInstance(getApplicationContext())
                    .getLoginUserKey();
            try {
                return new NetRequester(getApplicationContext()).exchangeBaby(
                        userKey, params[0]);
            } catch (EXNetException e) {
                e.printStackTrace();
                error = "网络错误";
            } catch (EXServiceException e) {
                e.printStackTrace();
                error = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final ExchangeBabyResponse result) {
            super.onPostExecute(result);
            dismissProgress();
            // Order matters here. An exception message wins, then a non-null response is
            // inspected, and a null response with no error falls through to the generic toast.
            if (StringUtils.isNotBlank(error)) {
                showToast(error);
            } else if (result != null) {
                if (result.isSuccess()) {
                    MessageDialog.createDialogForText(ExchangeIntegralDetailActivity.this, null, "兑换成功！立即支付立即发货哦！\n", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // PayComment gets mHandler. Its handleMessage expects what 1 with a
                            // String obj that carries the pay result.
                            PayComment pc = new PayComment(ExchangeIntegralDetailActivity.this, mHandler, result.getPayInfoObj());
                            pc.invoke();
                        }
                    }, "知道了", "去支付").show();
                } else if (result.getInfo().contains("晒单") || result.getStatus() == 2) {
                    MessageDialog.createDialogForText(ExchangeIntegralDetailActivity.this, null, "兑换失败！\n" + result.getInfo(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyShareActivity.lanuch(ExchangeIntegralDetailActivity.this);
                        }
                    }, "取消", "去晒单").show();
                } else if (result.getInfo().contains("收货人") || result.getStatus() == 2) {
                    MessageDialog.createDialogForText(ExchangeIntegralDetailActivity.this, null, "兑换失败！\n" + result.getInfo(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AdressDetailActivity.lanuch(ExchangeIntegralDetailActivity.this);
                        }
                    }, "取消", "去完善").show();
                } else if (result.getInfo().contains("登录")) {
                    MessageDialog.createDialogForText(ExchangeIntegralDetailActivity.this, null, "兑换失败！\n" + result.getInfo(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            invokeLoginStatusError();
                            LoginActivity.lanuch(ExchangeIntegralDetailActivity.this);
                        }
                    }, "取消", "登录").show();
                } else {
                    // Any other failure offers the V-coin earning page through SignActivity.
                    MessageDialog.createDialogForText(ExchangeIntegralDetailActivity.this, null, "兑换失败！\n" + result.getInfo(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SignActivity.launch(ExchangeIntegralDetailActivity.this);
                        }
                    }, "取消", "去赚V币").show();
                }

            } else {
                // Reached when the request neither threw nor returned a response.
                showToast("兑换出现错误 >_<,请联系我们的客服");
            }
        }
    }


    /**
     * Maps a pay result code to a toast. Only the success code also closes this activity, and
     * unknown codes do nothing.
     */
    public void results(int codes) {
        switch (codes) {
            case PAY_RESULT_SUCCESS: {
                ToastUtil.showToast(this, "亲，恭喜支付成功，我们会尽快安排为您发货  ^_^");
                this.finish();
                break;
            }
            case PAY_RESULT_ERROR: {
                ToastUtil.showToast(this, "支付失败 >_<");
                break;
            }
            case PAY_RESULT_CANCEL: {
                ToastUtil.showToast(this, "亲，您取消了支付");
                break;
            }
            case PAY_RESULT_NETWORK_ERROR: {
                ToastUtil.showToast(this, "网络连接错误 >_<");
                break;
            }
            case PAY_RESULT_PROCESSING: {
                ToastUtil.showToast(this, "正在处理...");
                break;
            }
            default:
                break;
        }
    }

    /**
     * These finals have literal initializers, which makes them constant expressions and lets
     * results use them as switch case labels.
     */
    private final int PAY_RESULT_SUCCESS = 9000;

    private final int PAY_RESULT_ERROR = 4000;

    private final int PAY_RESULT_CANCEL = 6001;

    private final int PAY_RESULT_NETWORK_ERROR = 6002;

    private final int PAY_RESULT_PROCESSING = 8000;

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the activity, and results runs on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            com.alipay.android.app.pay.demo.Result result = new com.alipay.android.app.pay.demo.Result(
                    (String) msg.obj);
            switch (msg.what) {
                // Only what 1 is handled. Any other message is still parsed into a Result and then
                // ignored.
                case 1: // 获取服务端返回的支付结果信息。
                    // parseInt throws NumberFormatException if the result code is not a plain
                    // decimal integer.
                    Integer codes = Integer.parseInt(result.resultCode());
                    results(codes);
                    break;
            }
        }
    };

}
