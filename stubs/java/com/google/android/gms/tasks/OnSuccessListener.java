/*
 * Stand-in for Google Play services tasks: a task that has already finished, whose listeners are
 * called on the main thread.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
