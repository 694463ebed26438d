/*
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): a load fills unless the ad
 * unit id is empty, and a show plays its callbacks through, each on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler mMainThread = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdListener mListener = new AdListener() {};
    private boolean mLoaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        mMainThread.post(() -> {
            if (mAdUnitId == null || mAdUnitId.isEmpty()) {
                mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            } else {
                mLoaded = true;
                mListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (mLoaded) {
            mLoaded = false;
            mMainThread.post(() -> {
                mListener.onAdOpened();
                mListener.onAdClosed();
            });
        }
    }
}
