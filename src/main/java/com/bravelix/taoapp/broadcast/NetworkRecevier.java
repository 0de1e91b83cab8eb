/*
 * Handles connectivity-change and boot-completed broadcasts by starting AlarmService. If the
 * message toggle in SharedDao is on, it also initializes the push SDK and turns push on. Any other
 * action does nothing.
 */
package com.bravelix.taoapp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.igexin.sdk.PushManager;
import com.bravelix.base.utils.LogUtils;
import com.bravelix.taoapp.dao.SharedDao;
import com.bravelix.taoapp.service.AlarmService;

public class NetworkRecevier extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logMethod("[NetworkRecevier]");
        if (context != null) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) || Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                // Runs on every connectivity change, and starting a service that is already
                // running does not create a second instance.
                context.startService(new Intent(context, AlarmService.class));

                // Uses the application context because the receiver's context is only valid during
                // onReceive.
                if (new SharedDao(context.getApplicationContext()).getToggleNotifyMessage()) {
                    PushManager.getInstance().initialize(context.getApplicationContext());
                    PushManager.getInstance().turnOnPush(context.getApplicationContext());
                }
            }
        }

    }
}
