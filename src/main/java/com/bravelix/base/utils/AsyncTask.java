/*
 * Runs one unit of work per instance off the main thread and delivers its outcome back on it.
 * execute moves the status from PENDING to RUNNING and wraps doInBackground in a FutureTask on a
 * shared cached pool. The FutureTask's done hook posts the result, and the posted runnable picks
 * onCancelled or onPostExecute from the cancelled flag before setting FINISHED. Status and the
 * cancelled flag are volatile because the worker thread and the main thread both read and write
 * them.
 */
package com.bravelix.base.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * The app's background task. doInBackground runs on a shared thread pool; onPreExecute runs in
 * execute() on the caller's thread; onProgressUpdate and onPostExecute (or onCancelled, for a
 * cancelled task) are posted to the main thread, as with the platform AsyncTask.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    /**
     * A cached pool starts a new thread whenever none is idle, so tasks never wait behind one
     * another.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every post lands on the main thread whichever thread makes it.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private volatile Status mStatus = Status.PENDING;
    private volatile boolean mCancelled = false;
    /**
     * Null until execute runs, which is why cancel checks it and returns false for a task that was
     * never started.
     */
    private FutureTask<Result> mFuture;

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    /**
     * A task runs once; a second execute throws IllegalStateException.
     */
    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        if (mStatus != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + mStatus);
        }
        // Set before onPreExecute, so a second execute made from inside onPreExecute already
        // throws.
        mStatus = Status.RUNNING;
        onPreExecute();
        mFuture = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() {
                return doInBackground(params);
            }
        }) {
            @Override
            protected void done() {
                // Stays null when get() throws CancellationException or InterruptedException;
                // postResult still runs, and the mCancelled flag decides which callback gets it.
                Result result = null;
                try {
                    result = get();
                } catch (CancellationException e) {
                    // delivered as onCancelled
                } catch (InterruptedException e) {
                    // delivered as onCancelled
                } catch (ExecutionException e) {
                    // an exception in doInBackground reaches the thread's uncaught handler
                    throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
                }
                // done() runs on the worker thread, or on the thread that called cancel, so the
                // outcome is always handed over through the main handler.
                postResult(result);
            }
        };
        EXECUTOR.execute(mFuture);
        return this;
    }

    private void postResult(final Result result) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // Read at delivery time on the main thread, so a cancel that comes after
                // doInBackground finished but before this runnable runs still ends in onCancelled.
                if (isCancelled()) {
                    onCancelled();
                } else {
                    onPostExecute(result);
                }
                // Set only after the callback returns, so getStatus still reads RUNNING while
                // onPostExecute or onCancelled is running.
                mStatus = Status.FINISHED;
            }
        });
    }

    /**
     * Called from doInBackground; the values reach onProgressUpdate on the main thread unless the
     * task was cancelled.
     */
    protected final void publishProgress(final Progress... values) {
        // Checked only when posting; a cancel that comes after the post still lets that update
        // through.
        if (!isCancelled()) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }

    /**
     * Marks the task cancelled, so onCancelled runs instead of onPostExecute. Returns false if
     * it had already completed or was never started.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set even when the future cannot be cancelled any more, so a result that has
        // not yet been delivered still goes to onCancelled.
        mCancelled = true;
        return mFuture != null && mFuture.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return mCancelled;
    }

    public final Status getStatus() {
        return mStatus;
    }
}
