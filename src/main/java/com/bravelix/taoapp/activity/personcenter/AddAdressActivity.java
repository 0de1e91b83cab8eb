/*
 * Shows the add-delivery-address layout, and the static lanuch starts it from any activity.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;

/**
 * 添加收货地址界面
 */
public class AddAdressActivity extends  BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_adress);
    }

    /**
     * 开始该界面
     * @param activity
     */
    public static void lanuch(Activity activity){
        Intent intent = new Intent(activity,AddAdressActivity.class);
        activity.startActivity(intent);
    }
    private void initView(){
    }
}
