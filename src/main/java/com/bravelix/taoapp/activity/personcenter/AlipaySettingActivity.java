/*
 * Adds or changes the Alipay account bound to the logged-in user. The mode depends on whether the
 * alipayAccount passed in is non-empty. In change mode, the mobile and code rows are shown, the
 * get-code button is wired up, the fields are prefilled, and saving requires a verification code.
 * In add mode, only the account and payee name are checked, and an empty code is sent.
 * ResigstVerification requests a code for mobilephone. AlipayAccountSettingTask submits the form,
 * and on status 0 it updates the stored User and returns to MyAccountActivity.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.base.utils.ToastUtil;
import com.bravelix.base.utils.ValidateUtils;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.model.User;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.net.response.RetrievePasswordResponse;
import com.bravelix.taoapp.net.response.VerificationCodeResponse;

public class AlipaySettingActivity extends BaseActivity
{
    private Button buttonGetcode;
    private Button buttonSetting;
    /**
     * Never reassigned after onCreate, so the mode chosen here holds for the whole lifetime of the
     * screen.
     */
    private String alipayAccount;
    private EditText textViewAccount;
    private EditText editTextusername;
    private EditText textViewVcode;
    private EditText editTextpwd;
    private EditText textViewMobile;
    private String mobilephone;
    private String alipayUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_setting);
        setHeaderTitle("支付宝绑定");
        // lanuch stores these values as Strings, so each cast succeeds. A null passed to lanuch
        // reads back as null, which selects add mode.
        alipayAccount = (String) getIntent().getExtras().getSerializable("alipayAccount");
        mobilephone = (String) getIntent().getExtras().getSerializable("mobilephone");
        alipayUsername = (String) getIntent().getExtras().getSerializable("alipayUsername");
        initView();
    }

    public static void lanuch(Activity activity, String alipayAccount, String mobilephone, String alipayUsername)
    {
        Intent intent = new Intent(activity, AlipaySettingActivity.class);
        intent.putExtra("alipayAccount", alipayAccount);
        intent.putExtra("mobilephone", mobilephone);
        intent.putExtra("alipayUsername", alipayUsername);
        activity.startActivity(intent);
    }

    private void initView()
    {
        RelativeLayout layoutMobile = (RelativeLayout) findViewById(R.id.layoutMobile);
        RelativeLayout layoutVcode = (RelativeLayout) findViewById(R.id.layoutVcode);
        textViewAccount = (EditText) findViewById(R.id.editTextaccount);
        editTextusername = (EditText) findViewById(R.id.editTextusername);

        textViewMobile = (EditText) findViewById(R.id.editTextmobile);
        // This field is only validated before a code request. Both tasks send the mobilephone
        // value that was passed in, not the typed text.
        textViewMobile.setText(mobilephone);
        textViewVcode = (EditText) findViewById(R.id.editTextVcode);
        editTextpwd = (EditText) findViewById(R.id.editTextpwd);
        // buttonGetcode is looked up and given a listener only in change mode, so the
        // buttongetcode case in the listener is reached only then.
        if (alipayAccount != null && alipayAccount.length() > 0)
        {
            layoutMobile.setVisibility(View.VISIBLE);
            layoutVcode.setVisibility(View.VISIBLE);
            buttonGetcode = (Button) findViewById(R.id.buttongetcode);
            buttonGetcode.setOnClickListener(clickListener);
            textViewAccount.setText(alipayAccount);
            editTextusername.setText(alipayUsername);
        }

        buttonSetting = (Button) findViewById(R.id.buttonsetting);
        buttonSetting.setOnClickListener(clickListener);

    }

    private View.OnClickListener clickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
            case R.id.buttongetcode:
                getMessagecode();
                break;
            case R.id.buttonsetting:
                // Uses the same test as initView, so the validation set always matches the rows
                // the user can see.
                if (alipayAccount != null && alipayAccount.length() > 0)
                {
                    modifyAlipayAccount();
                }
                else
                {
                    addAlipayAccount();
                }
                break;
            default:
                break;
            }

        }
    };

    /**
     * Stops at the first blank field, checking the account before the name. The password field is
     * not checked here.
     */
    public void addAlipayAccount()
    {
        if (!ValidateUtils.validateBlank(textViewAccount, "支付宝账号"))
        {
            return;
        }
        if (!ValidateUtils.validateBlank(editTextusername, "收款人姓名"))
        {
            return;
        }
        AlipayAccountSettingTask alipayAccountSettingTask = new AlipayAccountSettingTask();
        alipayAccountSettingTask.execute();
    }

    public void getMessagecode()
    {
        if (!ValidateUtils.validatePhone(textViewMobile))
        {
            return;
        }
        ResigstVerification resigstVerification = new ResigstVerification();

        resigstVerification.execute();
    }

    /**
     * Same as addAlipayAccount plus a required verification code, since change mode sends the
     * typed code.
     */
    public void modifyAlipayAccount()
    {
        if (!ValidateUtils.validateBlank(textViewAccount, "支付宝账号"))
        {
            return;
        }
        if (!ValidateUtils.validateBlank(editTextusername, "收款人姓名"))
        {
            return;
        }
        if (!ValidateUtils.validateBlank(textViewVcode, "验证码"))
        {
            return;
        }
        AlipayAccountSettingTask alipayAccountSettingTask = new AlipayAccountSettingTask();

        alipayAccountSettingTask.execute();
    }

    class AlipayAccountSettingTask extends AsyncTask<Void, Void, RetrievePasswordResponse>
    {
        /**
         * Set only in the catch blocks; a non-null value skips the result handling in
         * onPostExecute.
         */
        String error;

        @Override
        protected RetrievePasswordResponse doInBackground(Void... params)
        {
            NetRequester netRequester = new NetRequester(AlipaySettingActivity.this);
            try
            {
                // Both branches send the account, name, mobilephone and password. Only change mode
                // sends the typed code; add mode sends an empty string in its place.
                if (alipayAccount != null && alipayAccount.length() > 0)
                {
                    return netRequester.settingAlipayAccount(textViewAccount.getText().toString(),
                            editTextusername.getText().toString(), mobilephone, textViewVcode.getText().toString(),
                            editTextpwd.getText().toString());
                }
                else
                {
                    return netRequester.settingAlipayAccount(textViewAccount.getText().toString(),
                            editTextusername.getText().toString(), mobilephone, "",
                            editTextpwd.getText().toString());
                }

            }
            catch (EXNetException e)
            {
                e.printStackTrace();
                error = "网络连接错误 >_<";
            }
            catch (EXServiceException e)
            {
                e.printStackTrace();
                error = e.getErrorMsg();
            }

            return null;

        }

        @Override
        protected void onPostExecute(RetrievePasswordResponse result)
        {
            super.onPostExecute(result);
            if (error != null)
            {
                showToast(error);
            }
            else
            {
                // A status of 0 counts as success; any other status shows the server's message
                // after the failure text.
                if (result.getStatus() == 0)
                {
                    ToastUtil.showToast(AlipaySettingActivity.this, "设置成功！");
                    // Updates the cached login user and passes it to saveUser, so other screens
                    // reading the account see the new Alipay details.
                    User user = AccountManager.getInstance(getApplicationContext()).getLoginUser();
                    user.setAlipayAccount(textViewAccount.getText().toString());
                    user.setAlipayUsername(editTextusername.getText().toString());
                    AccountManager.getInstance(getApplicationContext()).saveUser(user);
                    Intent intent = new Intent(AlipaySettingActivity.this, MyAccountActivity.class);
                    // With CLEAR_TOP, if MyAccountActivity is already in the task, the activities
                    // above it are removed and it receives this intent carrying the updated user.
                    // finish then closes this screen as well.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", user);
                    intent.putExtras(bundle);
                    AlipaySettingActivity.this.startActivity(intent);
                    finish();
                }
                else
                {
                    ToastUtil.showToast(AlipaySettingActivity.this, "设置失败！" + result.getMsg());
                }

            }

        }
    }

    class ResigstVerification extends AsyncTask<Void, Void, VerificationCodeResponse>
    {
        /**
         * Each click creates a new task, so this starts out null for every request.
         */
        String error = null;

        @Override
        protected void onPreExecute()
        {
            showProgress("正在获取验证码...");
        }

        @Override
        protected VerificationCodeResponse doInBackground(Void... params)
        {

            // Uses the application context rather than the activity, unlike the settings task.
            NetRequester netRequester = new NetRequester(getApplicationContext());
            try
            {
                return netRequester.setPassVerificationCode(mobilephone);

            }
            catch (EXNetException e)
            {
                e.printStackTrace();
                error = "网络错误";
            }
            catch (EXServiceException e)
            {
                e.printStackTrace();
                error = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPostExecute(VerificationCodeResponse result)
        {
            super.onPostExecute(result);
            dismissProgress();

            if (error != null)
            {
                showToast(error);
            }
            else
            {
                // Without an error, shows the server's message as it is, so the user sees whatever
                // the server reports about sending the code.
                ToastUtil.showToast(getApplicationContext(), result.getMsg());
            }

        }
    }

}
