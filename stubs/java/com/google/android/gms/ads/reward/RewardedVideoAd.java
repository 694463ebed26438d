/*
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): a load fills unless the ad
 * unit id is empty, and a show plays its callbacks through, each on the main thread.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler mMainThread = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener mListener;
    private boolean mLoaded = false;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        mMainThread.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                mListener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            } else {
                mLoaded = true;
                mListener.onRewardedVideoAdLoaded();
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
                mListener.onRewardedVideoAdOpened();
                mListener.onRewardedVideoStarted();
                mListener.onRewarded(new RewardItem() {});
                mListener.onRewardedVideoAdClosed();
            });
        }
    }

    public void destroy(Context context) {
        mLoaded = false;
        mMainThread.removeCallbacksAndMessages(null);
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }
}
