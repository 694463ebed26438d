/*
 * Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt): a load fills unless
 * the placement id is empty, and a show plays its callbacks through, each on the main thread.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

/** What the stand-in's interstitial and rewarded video share: one placement, loaded or not. */
abstract class FullScreenAd<Listener extends AdListener> implements Ad {
    private final String mPlacementId;
    private final Handler mMainThread = new Handler(Looper.getMainLooper());
    private boolean mLoaded = false;
    Listener mListener;

    /** The SDK needs a context to show its ads in. */
    FullScreenAd(Context context, String placementId) {
        Objects.requireNonNull(context, "context");
        mPlacementId = placementId;
    }

    /** Tells the listener of one showing, from display to close. */
    abstract void reportShow();

    public void setAdListener(Listener listener) {
        mListener = listener;
    }

    public void loadAd() {
        mMainThread.post(() -> {
            if (mPlacementId == null || mPlacementId.isEmpty()) {
                mListener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
            } else {
                mLoaded = true;
                mListener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public boolean show() {
        if (!mLoaded) {
            return false;
        }
        mLoaded = false;
        mMainThread.post(this::reportShow);
        return true;
    }

    public void destroy() {
        mLoaded = false;
        mMainThread.removeCallbacksAndMessages(null);
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }
}
