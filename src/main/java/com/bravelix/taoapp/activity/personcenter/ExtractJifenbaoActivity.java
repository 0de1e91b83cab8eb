/*
 * Shows the user's available V-coin balance and bound Alipay account, and submits a withdrawal of
 * the amount passed in by the launching screen. lanuch puts the amount and account into the
 * Intent, and onCreate reads them back before initView runs. initView starts GetUseMoneyTask to
 * fill the balance text from the server, and enables the withdraw button only for a positive
 * amount. On click, the displayed balance and the entered password are checked before
 * ExtractMoneyTask posts the request. On success the balance is fetched again and the screen
 * closes after one second.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class ExtractJifenbaoActivity extends BaseActivity {

    private TextView textViewmoney;
    private TextView textViewAliapyAccount;
    private TextView textViewDetail;
    private EditText editTextpwd;
    private Button buttonextract;

    /**
     * Keeps the last withdrawal task so that a new request can cancel one that is still running.
     */
    private ExtractMoneyTask extractMoneyTask;

    /**
     * Amount string from the launching Intent. initView parses it as a float and ExtractMoneyTask
     * sends it as the withdrawal amount, so it must be non-null and numeric.
     */
    private String useJifenbao;
    private String alipayAccount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extract_jifenbao);
        setHeaderTitle("余额提现");

        useJifenbao = (String) getIntent().getExtras().getSerializable("useJifenbao");
        alipayAccount = (String) getIntent().getExtras().getSerializable("alipayAccount");

        initView();
    }

    /**
     * Starts this screen with the amount and account as extras under the same keys onCreate reads
     * back, so the keys must stay in step.
     */
    public static void lanuch(Activity context, String useJifenbao, String alipayAccount) {

        Intent intent = new Intent(context, ExtractJifenbaoActivity.class);
        intent.putExtra("useJifenbao",useJifenbao);
        intent.putExtra("alipayAccount",alipayAccount);

        context.startActivity(intent);
    }

    private void initView() {
        textViewmoney = (TextView) findViewById(R.id.textViewmoney);
        // The balance view is filled asynchronously, and the click handler parses its text as a
        // number. Until this task completes, the view keeps whatever text the layout gives it.
        new GetUseMoneyTask().execute();


        textViewAliapyAccount = (TextView) findViewById(R.id.textViewAliapyAccount);
        textViewAliapyAccount.setText(alipayAccount);

        editTextpwd = (EditText) findViewById(R.id.editTextpwd);

        buttonextract = (Button) findViewById(R.id.buttonextract);
        // The button gets its colors and click listener only for a positive amount. For example,
        // "0" leaves it without a listener so taps do nothing, while "12.5" enables it. A
        // non-numeric string throws NumberFormatException here.
        Float jifenbao = Float.parseFloat(useJifenbao);
        if (jifenbao > 0) {
            buttonextract.setBackgroundColor(Color.parseColor("#9709d1"));
            buttonextract.setTextColor(Color.parseColor("#ffffff"));
            buttonextract.setOnClickListener(clickListener);

        }

        textViewDetail = (TextView) findViewById(R.id.textViewDetail);
        textViewDetail.setOnClickListener(clickListener);


    }

    /**
     * One listener serves both the record link and the withdraw button, dispatched on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textViewDetail:
                    //悬赏记录
                    MyJifenbaoOrderActivity.lanuch(ExtractJifenbaoActivity.this);
                     break;

                case R.id.buttonextract:
                    String pwd = editTextpwd.getText().toString();
                    //转成数字，判断V币可用余额是否大于0
                    float keyong_jifenbao = Float.parseFloat(textViewmoney.getText().toString());
                    if(keyong_jifenbao <=0){
                        ToastUtil.showToast(ExtractJifenbaoActivity.this, "可用余额不足！");
                    }else if (pwd.length() == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ExtractJifenbaoActivity.this);
                        builder.setMessage("请先填写兑换密码");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("去设置", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                //进入设置页面之前从用户实体类里面取出支付宝号
                                User user = AccountManager.getInstance(ExtractJifenbaoActivity.this).getLoginUser();
                                // Passes the logged-in user's stored Alipay account, mobile and
                                // Alipay name to the settings screen.
                                AlipaySettingActivity.lanuch(ExtractJifenbaoActivity.this,user.getAlipayAccount(),user.getMobile(),user.getAlipayUsername());
                            }
                        });
                        builder.show();
                    } else {
                        loadExtractMoney(pwd);
                    }
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * cancel(true) interrupts the earlier task. AsyncTask then skips onPostExecute for it, so only
     * the newest withdrawal reports a result.
     */
    private void cancelLoadMoreTask() {
        if (extractMoneyTask != null) {
            extractMoneyTask.cancel(true);
        }
    }

    private void loadExtractMoney(String pwd) {
        cancelLoadMoreTask();
        extractMoneyTask = new ExtractMoneyTask();
        extractMoneyTask.execute(new String[]{pwd});
    }

    /**
     * Sends the withdrawal off the UI thread. doInBackground either returns the server response,
     * or stores a message in error and returns null. onPostExecute then shows one or the other.
     */
    class ExtractMoneyTask extends AsyncTask<String, Void, EditAddressResponse> {

        /**
         * Set only in the two catch blocks, so a non-null value means result is null.
         */
        private String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("正在努力加载...");
        }

        @Override
        protected EditAddressResponse doInBackground(String... param) {
            NetRequester netRequester = new NetRequester(ExtractJifenbaoActivity.this);
            String userkey = AccountManager.getInstance(ExtractJifenbaoActivity.this).getLoginUserKey();
            String pwd = param[0];
            try {
                // The amount sent is the launch value useJifenbao, not the balance shown on
                // screen.
                return netRequester.saveExtractJifenbao(userkey, useJifenbao, pwd);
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
            // Checked before result because both caught failures leave result null with error set.
            if (error != null) {
                showToast(error);
            } else {
                // Status 0 counts as success. Any other status shows the server message after a
                // failure prefix.
                if (result.getStatus() == 0) {
                    ToastUtil.showToast(ExtractJifenbaoActivity.this, result.getMsg());
                    //重新加载可用余额，睡眠1秒后关闭页面
                    new GetUseMoneyTask().execute();
                    try {
                        Thread.sleep(1000);
                        ExtractJifenbaoActivity.this.finish();
                    } catch (InterruptedException e) {

                    }

                } else {
                    ToastUtil.showToast(ExtractJifenbaoActivity.this, "提现失败！" + result.getMsg());
                }
            }
        }
    }

      /**
       * Fetches the available balance for the logged-in user key. Network and service errors are
       * only logged and yield null.
       */
      class GetUseMoneyTask extends AsyncTask<Void, Void, EditAddressResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("正在努力加载...");
        }

        @Override
        protected EditAddressResponse doInBackground(Void... param) {
            NetRequester netRequester = new NetRequester(ExtractJifenbaoActivity.this);
            String userkey = AccountManager.getInstance(ExtractJifenbaoActivity.this).getLoginUserKey();
            try {
                return netRequester.GetUseMoney(userkey);
            } catch (EXNetException e) {
                e.printStackTrace();
            } catch (EXServiceException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(EditAddressResponse result) {
            super.onPostExecute(result);
            dismissProgress();
            // The view is updated only for a non-empty balance string, so after a failure it keeps
            // its previous text.
            if (result != null && result.getKeyongjfb() != null && result.getKeyongjfb().length() > 0) {
                textViewmoney.setText(result.getKeyongjfb());
            }
        }

    }
}
