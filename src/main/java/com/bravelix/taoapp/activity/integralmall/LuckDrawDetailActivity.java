/*
 * Shows the details of one Goods passed in the intent under the key "goods", and lets the user
 * enter a V-coin draw for it. The goods state decides the header and the action button: a winner
 * line and a closed button, a live countdown to the start time, or a clickable button. A click
 * goes through LaunchAction to a confirmation dialog, then GetExchangeCountTask sends the draw
 * request with the login user key and the goods cId. The server status then picks a repeat-draw
 * dialog, an address prompt or a toast. The countdown timer is the only long-lived state and is
 * cancelled in onDestroy.
 */
package com.bravelix.taoapp.activity.integralmall;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.base.utils.DateUtil;
import com.bravelix.base.utils.StringUtils;
import com.bravelix.base.utils.volley.toolbox.ImageLoader;
import com.bravelix.base.view.NetworkImageView;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.activity.personcenter.AdressDetailActivity;
import com.bravelix.taoapp.common.LaunchAction;
import com.bravelix.taoapp.model.Goods;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.net.response.ExchangeBabyResponse;
import com.bravelix.taoapp.view.MessageDialog;

public class LuckDrawDetailActivity extends BaseActivity {

    private NetworkImageView nivGoodPic = null;
    private TextView txPoints = null;
    private TextView txGoodsName = null;
    private TextView txGoodsPrice = null;
    private TextView txExchangeDesc = null;
    private TextView zhongjiangmsg = null;
    private TextView txNeedPeople = null;


    private CountDownTimer countDownTimer = null;
    private TextView vExchange = null;

    private Goods goods;

    /**
     * The extra key must match the one read in onCreate, and the Goods travels as a Serializable
     * extra.
     */
    public static void launch(Activity activity, Goods goods) {
        Intent intent = new Intent(activity, LuckDrawDetailActivity.class);
        intent.putExtra("goods", goods);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_luckdraw_integral_detail);
        goods = (Goods) getIntent().getSerializableExtra("goods");
        initView();
    }


    private void initView() {
        nivGoodPic = (NetworkImageView) findViewById(R.id.nivGoodPic);
        txPoints = (TextView) findViewById(R.id.txPoints);
        txGoodsPrice = (TextView) findViewById(R.id.txGoodsPrice);
        txGoodsName = (TextView) findViewById(R.id.txGoodsName);
        txExchangeDesc = (TextView) findViewById(R.id.txExchangeDesc);
        zhongjiangmsg = (TextView) findViewById(R.id.zhongjiangmsg);
        txNeedPeople = (TextView) findViewById(R.id.txNeedPeople);

        // The up time is in seconds and is turned into milliseconds until start; multiplying by
        // 1000L keeps the product in long arithmetic. For example, an up time 90 seconds ahead of
        // the clock gives about 90000 ms. A time already passed gives zero or less, and the timer
        // then goes straight to onFinish.
        long startTime = goods.getUpTime() * 1000L - System.currentTimeMillis();
        vExchange = (TextView) findViewById(R.id.vExchange);
        // Stops any timer already held before a new one may be assigned below.
        cancelTimeCount();
        // state "3": finished, "2": not started yet, "1": open for drawing
        if ("3".equals(goods.getState())) {
            ((TextView) findViewById(R.id.txHeadTitle)).setText(DateUtil.toRemainDayTime(0L));
            // The winner line is only written when a non-empty winner name is present. The name is
            // coloured by finding its offset after the fixed prefix: a five-character prefix and a
            // three-character name give a red span from 5 to 8.
            if(goods.getqUser() != null && goods.getqUser().length() > 0){
                String content = "中奖用户：" + goods.getqUser();
                int bstart = content.indexOf(goods.getqUser());
                int bend = bstart + goods.getqUser().length();
                SpannableStringBuilder style = new SpannableStringBuilder(content);
                style.setSpan(new ForegroundColorSpan(0xFFFF0000), bstart, bend,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                zhongjiangmsg.setText(style);
            }
            vExchange.setText("已结束");
            vExchange.setBackgroundColor(Color.GRAY);
        } else if ("2".equals(goods.getState())) {
            // Ticks once a second. Each tick passes the remaining milliseconds to
            // DateUtil.toWillDayTime for the header, and onFinish shows the zero value.
            countDownTimer = new CountDownTimer(startTime, 1000L) {
                @Override
                public void onTick(long l) {
                    ((TextView) findViewById(R.id.txHeadTitle)).setText(DateUtil.toWillDayTime(l));
                }

                @Override
                public void onFinish() {
                    ((TextView) findViewById(R.id.txHeadTitle)).setText(DateUtil.toWillDayTime(0L));
                }
            };
            countDownTimer.start();
            vExchange.setText("未开始");
            vExchange.setBackgroundColor(Color.GRAY);
        } else if ("1".equals(goods.getState())) {
            ((TextView) findViewById(R.id.txHeadTitle)).setText("V币抽奖详情");
            // Only this state makes the button clickable. In the other states, and for any unknown
            // state, the button gets no listener.
            vExchange.setOnClickListener(clickListener);

        }
        // These fields are filled whatever the state is.
        txGoodsName.setText(goods.getTitle());
        nivGoodPic.setImageUrl(goods.getPicUrl(), ImageLoader.getSingleDefautLoader(getApplicationContext()));
        txGoodsPrice.setText("价值：￥" + goods.getPrice());
        txPoints.setText("V币：" + goods.getdNum());
        txExchangeDesc.setText(String.valueOf(goods.getCanyurenshu()) + "人参加了活动");
        txNeedPeople.setText("需参与人数：" + goods.getZongrenshu() + "人");

}

    private void cancelTimeCount() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops further ticks from writing to the views of an activity that is
        // being destroyed.
        cancelTimeCount();
        super.onDestroy();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Only vExchange is given this listener, so the default branch is never reached from
            // the code shown.
            switch (view.getId()) {
                case R.id.vExchange:
                    LaunchAction.createAndAct(new LaunchAction() {
                        @Override
                        public Activity getContext() {
                            return LuckDrawDetailActivity.this;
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

    /**
     * The cancel button has an empty handler. The confirm button starts a draw, passing the goods
     * cId as the single Integer the task reads as params[0].
     */
    protected void showExchangeDialog() {
        MessageDialog.createDialogForText(LuckDrawDetailActivity.this, "温馨提示", "本次抽奖活动将减少"
                + goods.getdNum() + "分，抽奖活动可多次参与，每次都会扣除相应V币，无论中奖与否V币都不会退还！", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                new GetExchangeCountTask().execute(Integer.valueOf(goods.getcId()));
            }
        }, "取消", "确认").show();

    }

    /**
     * Shown after a successful draw. Its confirm button starts another task with the same goods
     * id, so draws can chain through this dialog.
     */
    protected void showAgainDialog(){
        MessageDialog.createDialogForText(LuckDrawDetailActivity.this, "再抽一次", "恭喜您成功参与幸运抽奖\n\n抽奖结束后会在详情页陆续公布中奖信息，您可以在会员中心抽奖记录中查看中奖状态，请耐心等待！", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                new GetExchangeCountTask().execute(Integer.valueOf(goods.getcId()));
            }
        }, "取消", "再抽一次").show();
    }



    /**
     * A background failure is recorded in error and null is returned. onPostExecute checks error
     * before looking at the result.
     */
    class GetExchangeCountTask extends AsyncTask<Integer, Void, ExchangeBabyResponse> {
        String error = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("抽奖中...");
        }

        @Override
        protected ExchangeBabyResponse doInBackground(Integer... params) {
            // The login user key is read in the background step and sent with every draw request.
            String userKey = AccountManager.getInstance(getApplicationContext()).getLoginUserKey();
            try {
                return new NetRequester(getApplicationContext()).luckBaby(userKey, params[0]);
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
        protected void onPostExecute(ExchangeBabyResponse result) {
            super.onPostExecute(result);
            dismissProgress();
            // A service exception with a blank message leaves error blank and the result null, so
            // it falls through to the generic failure toast at the end.
            if (StringUtils.isNotBlank(error)) {
                showToast(error);
            } else if (result != null) {
                // Status 1001 counts as a successful draw. Status 1005 shows the server's message
                // with a button leading to AdressDetailActivity. Any other status just toasts the
                // server's info text.
                if (result.getStatus() == 1001) {
                    showAgainDialog();
                }else if(result.getStatus() == 1005){
                    MessageDialog.createDialogForText(LuckDrawDetailActivity.this, null,
                            result.getInfo(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            AdressDetailActivity.lanuch(LuckDrawDetailActivity.this);
                        }
                    }, "取消", "去完善").show();

                } else {
                    showToast(result.getInfo());
                }
            } else {
                showToast("抽奖出现错误 >_<,请联系我们的客服");
            }
        }
    }



}
