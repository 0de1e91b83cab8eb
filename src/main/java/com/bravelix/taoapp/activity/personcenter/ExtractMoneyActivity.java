/*
 * Shows the user's withdrawable cash and bound Alipay account, both passed in through lanuch.
 * Tapping the button withdraws the whole passed amount. The button becomes clickable only when the
 * amount is above 10, which also hides the tip text. ExtractMoneyTask posts the request in the
 * background. On success it returns to MyPopularizeActivity with the logged-in user and closes
 * this screen; otherwise it shows the error or the server message.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.base.utils.ToastUtil;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.model.User;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.net.response.EditAddressResponse;

public class ExtractMoneyActivity extends BaseActivity {

    private TextView textViewmoney;
    private TextView textViewAliapyAccount;
    private Button buttonextract;
    private TextView textViewtip;
    private ExtractMoneyTask extractMoneyTask;

    private String useMoney;
    private String alipayAccount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extract_money);
        setHeaderTitle("余额提现");

        // Both extras are the Strings that lanuch puts in, and useMoney must parse as a float in
        // initView.
        useMoney = (String) getIntent().getExtras().getSerializable("useMoney");
        alipayAccount = (String) getIntent().getExtras().getSerializable("alipayAccount");


        initView();
    }

    public static void lanuch(Activity context, String useMoney, String alipayAccount) {

        Intent intent = new Intent(context, ExtractMoneyActivity.class);
        intent.putExtra("useMoney",useMoney);
        intent.putExtra("alipayAccount",alipayAccount);

        context.startActivity(intent);
    }

    private void initView() {
       textViewmoney=(TextView) findViewById(R.id.textViewmoney);

        textViewmoney.setText(useMoney);
        textViewAliapyAccount=(TextView) findViewById(R.id.textViewAliapyAccount);

        textViewAliapyAccount.setText(alipayAccount);
       buttonextract=(Button) findViewById(R.id.buttonextract);
        textViewtip=(TextView) findViewById(R.id.textViewtip);
       // The threshold is strictly greater than 10: "10" keeps the button inert and the tip
       // visible, while "10.5" enables it. A non-numeric value throws NumberFormatException.
       Float money = Float.parseFloat(useMoney);
        if(money>10) {
            buttonextract.setBackgroundColor(Color.parseColor("#9709d1"));
            buttonextract.setTextColor(Color.parseColor("#ffffff"));
            buttonextract.setOnClickListener(clickListener);
            textViewtip.setVisibility(View.INVISIBLE);
        }

    }
    private View.OnClickListener clickListener=new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                       case R.id.buttonextract :
                        loadExtractMoney();
                       break;

                    default:
                        break;
            }

        }
    };

    /**
     * cancel(true) interrupts an earlier request, so only the newest task reaches onPostExecute.
     */
    private void cancelLoadMoreTask() {
        if (extractMoneyTask != null) {
            extractMoneyTask.cancel(true);
        }
    }

    private void loadExtractMoney() {
        cancelLoadMoreTask();
        extractMoneyTask = new ExtractMoneyTask();
        extractMoneyTask.execute();
    }

    /**
     * error is set only by the caught exceptions, which also leave result null, so onPostExecute
     * checks error first.
     */
    class ExtractMoneyTask extends AsyncTask<Void, Void, EditAddressResponse> {

        private String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("正在努力加载...");
        }

        @Override
        protected EditAddressResponse doInBackground(Void... param) {
            NetRequester netRequester = new NetRequester(ExtractMoneyActivity.this);
            String userkey = AccountManager.getInstance(ExtractMoneyActivity.this).getLoginUserKey();

            try {
                // Sends the full launch amount, since this screen has no amount input.
                return netRequester.saveExtractMoney(userkey,useMoney);
            } catch (EXNetException e) {
                e.printStackTrace();
               error = "网络连接错误 >_<";
            } catch (EXServiceException e) {
                e.printStackTrace();
                error = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPostExecute(EditAddressResponse result) {
            super.onPostExecute(result);
            dismissProgress();
            if (error != null) {
                showToast(error);
            } else {
               // Status 0 counts as success.
               if(result.getStatus()==0){
                   ToastUtil.showToast(ExtractMoneyActivity.this, "提现成功，请24小时之内查收！");
                   User user= AccountManager.getInstance(getApplicationContext()).getLoginUser();

                   Intent intent=new Intent(ExtractMoneyActivity.this,MyPopularizeActivity.class);
                   // CLEAR_TOP reuses an existing MyPopularizeActivity in the task and removes the
                   // activities above it. The current user is passed along as the "user" extra.
                   intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                   intent.putExtra("user",user);
                   ExtractMoneyActivity.this.startActivity(intent);

                   ExtractMoneyActivity.this.finish();
                }else{
                   ToastUtil.showToast(ExtractMoneyActivity.this, "提现失败！" + result.getMsg());
                 }
            }
        }
    }


}
