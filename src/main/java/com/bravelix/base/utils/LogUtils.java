/*
 * Writes debug lines prefixed with the simple class name and method name of whoever called
 * logMethod.
 */
package com.bravelix.base.utils;

import android.util.Log;

/**
 * Debug log tagged with the calling class and method.
 */
public class LogUtils {

    private static final String TAG = "taoapp";

    public static void logMethod(Object msg) {
        // Element 0 is logMethod itself, so element 1 is its caller; a call from com.x.Foo.bar
        // logs "Foo.bar: msg".
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String className = caller.getClassName();
        Log.d(TAG, className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName() + ": " + msg);
    }
}
