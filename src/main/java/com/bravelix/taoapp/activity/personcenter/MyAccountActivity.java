/*
 * Shows the logged-in user's account page from a User passed in the launching intent. onCreate
 * reads that User before initView, because initView fills the username, phone, V-coin count and
 * payment-binding label from it. One shared click listener then routes taps on seven views, either
 * to other screens or to logout. Logout clears the stored login, sends a local
 * "com.bravelix.ACTION.logout" broadcast and closes this screen.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravelix.base.utils.AccountManager;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.activity.ChangePasswordActivity;
import com.bravelix.taoapp.activity.myintegralrecord.MyIntegralRecordActivity;
import com.bravelix.taoapp.model.User;

/***
 * 个人账户
 */
public class MyAccountActivity extends BaseActivity {

    private TextView usernameTextView;
    private TextView phoneTextView;
    private TextView changepassTextView;
    private TextView invitationTextView;
    private TextView harvestTextView;
    private TextView textViewaliww;
    private TextView alipayTextView;
    private TextView textViewalipaytip;
    private TextView integralTextView;
    private View vLogout;
    private RelativeLayout relativeLayoutIntegral;
    /**
     * Set once in onCreate from the intent extra; every displayed value and the payment-binding
     * branch read it, so it must be set before initView runs.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        setHeaderTitle("我的账户");
        // Precondition: the launching intent carries a Serializable User under "user", as lanuch
        // puts it; an intent with no extras makes getExtras return null and this line throws.
        user = (User) getIntent().getExtras().getSerializable("user");
        initView();

    }

    /**
     * Static entry point; the "user" key here must match the one onCreate reads, or the cast at
     * onCreate receives null.
     */
    public static void lanuch(Activity context, User user) {
        Intent intent = new Intent(context, MyAccountActivity.class);
        intent.putExtra("user", user);
        context.startActivity(intent);
    }

    /**
     * Binds each view, fills it from user and attaches the single clickListener to seven views,
     * each of which has a matching case in its switch.
     */
    private void initView() {
        usernameTextView = (TextView) findViewById(R.id.textViewusername);
        integralTextView = (TextView) findViewById(R.id.textViewintegral);
        vLogout = findViewById(R.id.vLogout);
        vLogout.setOnClickListener(clickListener);

        integralTextView.setText("我的V币 " + user.getJifen());
        usernameTextView.setText(user.getUsername());

        changepassTextView = (TextView) findViewById(R.id.textViewchangepassword);
        changepassTextView.setOnClickListener(clickListener);

        phoneTextView = (TextView) findViewById(R.id.textViewphone);
        phoneTextView.setText(user.getPhone());

        invitationTextView = (TextView) findViewById(R.id.textViewinvitation);
        invitationTextView.setOnClickListener(clickListener);

        harvestTextView = (TextView) findViewById(R.id.textViewharvest);
        harvestTextView.setOnClickListener(clickListener);

        alipayTextView = (TextView) findViewById(R.id.textViewalipay);
        alipayTextView.setOnClickListener(clickListener);

        textViewalipaytip = (TextView) findViewById(R.id.textViewalipaytip);
        // Bound only when the account is both non-null and non-empty: an empty string "" takes the
        // else branch and shows the grey unbound label.
        if (user.getAlipayAccount() != null && user.getAlipayAccount().length() > 0) {
            textViewalipaytip.setText("已绑定");
            textViewalipaytip.setTextColor(Color.parseColor("#168a16"));
        } else {
            textViewalipaytip.setText("未绑定");
            textViewalipaytip.setTextColor(Color.parseColor("#c0c0c0"));
        }

        textViewaliww = (TextView) findViewById(R.id.textViewaliww);
        textViewaliww.setOnClickListener(clickListener);

        relativeLayoutIntegral = (RelativeLayout) findViewById(R.id.relativeLayoutIntegral);
        relativeLayoutIntegral.setOnClickListener(clickListener);

    }

    /**
     * Created as a field initializer, so it already exists when initView runs inside onCreate and
     * attaches it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each case matches one view id wired in initView; an id without a case falls through
            // the switch and does nothing.
            switch (v.getId()) {
                // Login data is cleared before the local broadcast goes out, so receivers of
                // "com.bravelix.ACTION.logout" already see the logged-out state. The action string
                // must match theirs exactly.
                case R.id.vLogout:
                    //退出登录
                    AccountManager.getInstance(getApplicationContext()).logout();
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.bravelix.ACTION.logout"));
                    finish();
                    break;
                case R.id.relativeLayoutIntegral:
                    // 我的积分
                    MyIntegralRecordActivity.lanuch(MyAccountActivity.this);
                    break;
                case R.id.textViewchangepassword:
                    // 修改密码
                    ChangePasswordActivity.lanuch(MyAccountActivity.this);
                    break;
                case R.id.textViewinvitation:
                    // 邀请好友
                    InviteFriendsActivity.lanuch(MyAccountActivity.this);
                    break;
                case R.id.textViewharvest:
                    // 我的收货地址
                    AdressDetailActivity.lanuch(MyAccountActivity.this);
                    break;
                case R.id.textViewalipay:
                    // 绑定支付宝
                    if("*****".equals(user.getPhone())){
                        showToast("请先绑定手机号码！");
                    } else{
                       AlipaySettingActivity.lanuch(MyAccountActivity.this, user.getAlipayAccount(), user.getMobile(), user.getAlipayUsername());
                    }
                    break;
                case R.id.textViewaliww:
                    // 旺旺设置
                    AliwwSettingActivity.lanuch(MyAccountActivity.this);
                    break;
            }
        }
    };


}
