/*
 * Hosts the personal-center fragment declared in the layout and forwards the base activity's login
 * and logout events to it, so the fragment can refresh for the new account state.
 */
package com.bravelix.taoapp.activity.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.BaseActivity;
import com.bravelix.taoapp.fragment.BaseFragment;

public class PersenCenterActivity extends BaseActivity {

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, PersenCenterActivity.class));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_person_center);
    }

    @Override
    protected void onUserLoginEvent() {
        super.onUserLoginEvent();
        // Looks up the fragment in R.id.fragmentContent and casts it to BaseFragment. Nothing is
        // forwarded if no fragment is attached there.
        BaseFragment fragment = (BaseFragment)getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
        if(fragment!= null){
            fragment.onUserLoginEvent();
        }
    }

    @Override
    protected void onUserLogoutEvent() {
        super.onUserLogoutEvent();
        // Same lookup as for login; the base class handler runs first, then the fragment's.
        BaseFragment fragment = (BaseFragment)getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
        if(fragment!= null){
            fragment.onUserLogoutEvent();
        }
    }
}
