/*
 * Hosts a BrandGroupFragment in R.id.lytMainContent and can be started from any activity through
 * launch.
 */
package com.bravelix.taoapp.activity.brandgroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;

public class BrandActivity extends BaseActivity {

    private BrandGroupFragment brandGroupFragment = null;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, BrandActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Reuses a fragment already in the container, as after the activity is recreated with
        // saved state. A new one is added only when none is found, so a second copy is not stacked
        // on top.
        brandGroupFragment = (BrandGroupFragment) getSupportFragmentManager().findFragmentById(R.id.lytMainContent);
        if (brandGroupFragment == null) {
            brandGroupFragment = new BrandGroupFragment();
            ft.add(R.id.lytMainContent, brandGroupFragment);
        } else {
            ft.show(brandGroupFragment);
        }
        ft.commitAllowingStateLoss();
    }
}
