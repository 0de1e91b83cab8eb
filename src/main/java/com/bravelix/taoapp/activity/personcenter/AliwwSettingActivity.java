/*
 * Lets the logged-in user view and bind up to three buyer account names, held on User as the ww
 * one, two and three slots. initView wires the three bind buttons and starts GetUserAliwwTask,
 * which fills the three text views from the returned User and hides the bind button of each slot
 * that already has a value. Any bind button opens the same input dialog, and a non-blank entry is
 * sent by SetUserAliwwTask. A success status (0) starts GetUserAliwwTask again so the screen shows
 * what the server now stores. Both tasks use the stored login key, and onPostExecute checks a
 * per-task error string before it touches the result.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.base.utils.AsyncTask;
import com.bravelix.base.utils.ToastUtil;
import com.bravelix.base.utils.ValidateUtils;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.model.User;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.net.response.CommonResponse;
import com.bravelix.taoapp.net.response.LoginResponse;

public class AliwwSettingActivity extends BaseActivity {
    private TextView vExchange1;
    private TextView vExchange2;
    private TextView vExchange3;

    private TextView textView1;
    private TextView textView2;
    private TextView textView3;

    /**
     * All three buttons open the same bindAccount dialog. No slot is passed on, since
     * setUserAliwwAccount only gets the name and key, and the refresh after success shows which
     * slot the name went into.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.vExchange1: {
                    bindAccount();
                    break;
                }
                case R.id.vExchange2: {
                    bindAccount();
                    break;
                }
                case R.id.vExchange3: {
                    bindAccount();
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aliww_setting);
        setHeaderTitle("买家旺旺号绑定");
        initView();
    }

    /**
     * No extras are needed, because everything on this screen is loaded from the server with the
     * stored login key.
     */
    public static void lanuch(Activity activity) {
        Intent intent = new Intent(activity, AliwwSettingActivity.class);
        activity.startActivity(intent);
    }

    private void initView() {
        vExchange1 = (TextView) findViewById(R.id.vExchange1);
        vExchange1.setOnClickListener(clickListener);

        vExchange2 = (TextView) findViewById(R.id.vExchange2);
        vExchange2.setOnClickListener(clickListener);

        vExchange3 = (TextView) findViewById(R.id.vExchange3);
        vExchange3.setOnClickListener(clickListener);

        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);

        // The first fetch starts only after all six views are looked up, because its onPostExecute
        // writes into them.
        GetUserAliwwTask getUserAliwwTask = new GetUserAliwwTask();
        getUserAliwwTask.execute();
    }

    private void bindAccount() {
        // A new EditText is built on every call, so each dialog starts with an empty field.
        final EditText et = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请填写买家旺旺号");
        builder.setMessage("如果填写的买家旺旺号与免单试用的订单号对应的下单旺旺号不一致，将不返现，并且可能会被封号！");
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setView(et);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The bind request is sent only when validateBlank accepts the field. The positive
                // button still closes the dialog, as an AlertDialog positive button does by
                // default, so a blank entry just submits nothing.
                if (ValidateUtils.validateBlank(et, "买家旺旺号")) {
                    SetUserAliwwTask setUserAliwwTask = new SetUserAliwwTask();
                    setUserAliwwTask.execute(et.getText().toString());
                }


            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();

    }

    /**
     * Loads the current user's bound accounts. The error field is also the outcome flag: it stays
     * null only when getUserAliwwAccount returned without throwing.
     */
    class GetUserAliwwTask extends AsyncTask<String, Void, LoginResponse> {
        private String error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected LoginResponse doInBackground(String... params) {
            NetRequester netRequester = new NetRequester(AliwwSettingActivity.this);
            String key = AccountManager.getInstance(AliwwSettingActivity.this).getLoginUserKey();
            try {
                return netRequester.getUserAliwwAccount(key, "");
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
        protected void onPostExecute(LoginResponse result) {
            super.onPostExecute(result);
            if (error != null) {
                showToast(error);
            } else {
                // A slot is filled only when its value is non-null and non-empty, and an empty
                // slot keeps its bind button. Visibility is only ever set to GONE here, so a later
                // refresh never shows a hidden button again.
                User user = result.getUser();
                if (null != user.getWwOne() && user.getWwOne().length() > 0) {
                    textView1.setText(user.getWwOne());
                    vExchange1.setVisibility(View.GONE);
                }
                if (null != user.getWwTwo() && user.getWwTwo().length() > 0) {
                    textView2.setText(user.getWwTwo());
                    vExchange2.setVisibility(View.GONE);
                }
                if (null != user.getWwThree() && user.getWwThree().length() > 0) {
                    textView3.setText(user.getWwThree());
                    vExchange3.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sends the entered name with the login key, so execute must be given exactly that one string
     * as params[0].
     */
    class SetUserAliwwTask extends AsyncTask<String, Void, CommonResponse> {
        private String error;

        @Override
        protected CommonResponse doInBackground(String... params) {
            String name = params[0];
            String key = AccountManager.getInstance(AliwwSettingActivity.this).getLoginUserKey();

            NetRequester netRequester = new NetRequester(AliwwSettingActivity.this);
            try {
                return netRequester.setUserAliwwAccount(name, key);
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
        protected void onPostExecute(CommonResponse result) {
            super.onPostExecute(result);
            if (error != null) {
                showToast(error);
            } else {
                // Only status 0 counts as success: it shows a toast and re-runs GetUserAliwwTask,
                // so the bound slot gets its text and loses its button. Any other status shows
                // nothing.
                if (result.getStatus() == 0) {
                    ToastUtil.showToast(AliwwSettingActivity.this, "绑定成功！");
                    GetUserAliwwTask getUserAliwwTask = new GetUserAliwwTask();
                    getUserAliwwTask.execute();
                }
            }
        }
    }
}
