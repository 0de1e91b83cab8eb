/*
 * Static helpers that query system services and the package manager for the network state, whether
 * the app's task already exists, the version code and the screen width. It also holds the key and
 * secret strings as public constants.
 */
package com.bravelix.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

/**
 * Device and app state helpers, and the open platform key pair.
 */
public class SystemUtils {

    public static final String APP_KEY = "YOUR_TOP_APP_KEY";
    public static final String APP_SECRET = "YOUR_TOP_APP_SECRET";

    public static boolean isNetworkEnabled(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // disabled; a network that is only connecting also gives false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when a task of this app already holds another activity besides the one starting now,
     * that is, the app was started before and is still running.
     */
    @SuppressWarnings("deprecation")
    public static boolean isApplicationStartBefore(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the ten most recent tasks are examined.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(10);
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.baseActivity != null && context.getPackageName().equals(task.baseActivity.getPackageName())
                        && task.numActivities > 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The installed versionCode, or 0 if it cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            // Flags 0 asks for no extra package data; versionCode is the integer from the
            // manifest.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Screen width in pixels.
     */
    public static int screenWith(Context context) {
        // widthPixels follows the current orientation, so the value changes when the screen
        // rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
