/*
 * Shows an about screen with five text entries that all share one click listener, which routes by
 * view id. One entry dials a phone number, one opens a share dialog, and three open a web page
 * with a title in CommentWebViewActivity. The static lanuch does not open this screen; it goes
 * straight to the about web page.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravelix.base.utils.ShareDialog;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;

/**
 *关于VIP购优汇
 */
public class AboutVipActivity extends BaseActivity{
    TextView inviteFrindstextView;
    private TextView vipTextView;
    private TextView tengxunTextView;
    private TextView xinlangTextView;
    private TextView phoneTextView;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id; any id not listed here does nothing.
            switch (v.getId()){
                case R.id.textViewphone:
                    // ACTION_DIAL only opens the dialer with the number filled in, and the user
                    // still has to place the call.
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://4000000000"));
                    startActivity(dialIntent);
                    return;
                case R.id.textViewinvite:
                    ShareDialog shareDialog = new  ShareDialog();
                    shareDialog.sharedialog(AboutVipActivity.this);
                    return;
                case R.id.textViewxinlang:
                    CommentWebViewActivity.lanuch(AboutVipActivity.this,"http://weibo.com/p/1000000000000000","新浪微博");
                    return;
                case R.id.textViewtengxun:
                    CommentWebViewActivity.lanuch(AboutVipActivity.this,"http://t.qq.com/example","腾讯微博");
                    return;
                case R.id.textViewvipwap:
                    CommentWebViewActivity.lanuch(AboutVipActivity.this,"http://m.shop.example/aboutus.html","关于VIP购优汇");
                    return;

            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_vip);
        setHeaderTitle("关于VIP购优汇");
        initView();
    }
    /**
     * Skips this screen and opens the same page as the textViewvipwap entry.
     */
    public  static  void lanuch(Activity activity){
        CommentWebViewActivity.lanuch(activity,"http://m.shop.example/aboutus.html","关于VIP购优汇");
    }
    /**
     * Each of the five views gets the shared listener, so their ids must match the cases in its
     * switch.
     */
    private void  initView(){
        inviteFrindstextView = (TextView) findViewById(R.id.textViewinvite);
        inviteFrindstextView.setOnClickListener(clickListener);
        xinlangTextView = (TextView) findViewById(R.id.textViewxinlang);
        xinlangTextView.setOnClickListener(clickListener);
        tengxunTextView = (TextView) findViewById(R.id.textViewtengxun);
        tengxunTextView.setOnClickListener(clickListener);
        phoneTextView = (TextView) findViewById(R.id.textViewphone);
        phoneTextView.setOnClickListener(clickListener);
        vipTextView = (TextView) findViewById(R.id.textViewvipwap);
        vipTextView.setOnClickListener(clickListener);
    }
}
