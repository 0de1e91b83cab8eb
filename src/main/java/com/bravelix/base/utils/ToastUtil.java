/*
 * Short and long toast helpers that always pass the application context to Toast rather than the
 * given context.
 */
package com.bravelix.base.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts with the application context.
 */
public class ToastUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * msgId is a string resource id, which Toast.makeText resolves to its text.
     */
    public static void showToast(Context context, int msgId) {
        Toast.makeText(context.getApplicationContext(), msgId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }
}
