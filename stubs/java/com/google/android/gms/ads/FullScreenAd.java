/*
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): a load fills unless the ad
 * unit id is empty, and a show plays its callbacks through, each on the main thread.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** What the stand-in's interstitial and rewarded video share: loaded or not, each telling its own listener. */
public abstract class FullScreenAd {
    private final Handler mMainThread = new Handler(Looper.getMainLooper());
    private boolean mLoaded = false;

    protected abstract void reportLoaded();

    protected abstract void reportFailedToLoad(int errorCode);

    /** Tells the listener of one showing, from open to close. */
    protected abstract void reportShow();

    protected void load(String adUnitId) {
        mMainThread.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                reportFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            } else {
                mLoaded = true;
                reportLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (mLoaded) {
            mLoaded = false;
            mMainThread.post(this::reportShow);
        }
    }

    /** Forgets the loaded ad and any callback not yet delivered. */
    protected void discard() {
        mLoaded = false;
        mMainThread.removeCallbacksAndMessages(null);
    }
}
