/*
 * Process-wide singleton that logs every uncaught exception with the package and thread name, then
 * passes it to the default handler that was installed before attach ran. Obtain it through
 * getInstance and then call attach; until attach runs it receives nothing.
 */
package com.bravelix.base.utils;

import android.content.Context;
import android.util.Log;

/**
 * Logs uncaught exceptions, then hands them on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static CrashHandler instance;

    private final Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler(Context context) {
        // Keeps only the application context, so the singleton never holds an activity alive.
        mContext = context.getApplicationContext();
    }

    public static synchronized CrashHandler getInstance(Context context) {
        // The first caller's context is kept; contexts passed in later calls are ignored.
        if (instance == null) {
            instance = new CrashHandler(context);
        }
        return instance;
    }

    /**
     * Installs this as the default handler; attaching twice keeps the first previous handler.
     */
    public void attach() {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, mContext.getPackageName() + " crashed in thread " + thread.getName(), ex);
        // When there was no earlier handler, handling stops here after the log line.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
