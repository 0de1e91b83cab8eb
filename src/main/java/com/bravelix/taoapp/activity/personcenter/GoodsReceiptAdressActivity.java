/*
 * Displays the delivery address entry layout. onCreate only sets the content view, with no
 * listeners or data loading.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.os.Bundle;

import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;

/**
 * 收货地址录入的界面
 */
public class GoodsReceiptAdressActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_receipt);




    }

}
