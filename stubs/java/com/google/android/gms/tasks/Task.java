/*
 * Stand-in for Google Play services tasks: a task that has already finished, whose listeners are
 * called on the main thread.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final Handler mMainThread = new Handler(Looper.getMainLooper());
    private final TResult mResult;
    private final boolean mSuccessful;

    /** A task that finished with the result, or failed when successful is false. */
    public Task(TResult result, boolean successful) {
        mResult = result;
        mSuccessful = successful;
    }

    public boolean isSuccessful() {
        return mSuccessful;
    }

    public TResult getResult() {
        if (!mSuccessful) {
            // This stub throws IllegalStateException, unlike the real Task, which throws
            // RuntimeExecutionException.
            throw new IllegalStateException("the task failed");
        }
        return mResult;
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        mMainThread.post(() -> listener.onComplete(this));
        return this;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        if (mSuccessful) {
            mMainThread.post(() -> listener.onSuccess(mResult));
        }
        return this;
    }
}
