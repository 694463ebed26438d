/*
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): a load fills unless the ad
 * unit id is empty, and a show plays its callbacks through, each on the main thread.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class RewardedVideoAd extends FullScreenAd {
    private RewardedVideoAdListener mListener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        load(adUnitId);
    }

    @Override
    protected void reportLoaded() {
        mListener.onRewardedVideoAdLoaded();
    }

    @Override
    protected void reportFailedToLoad(int errorCode) {
        mListener.onRewardedVideoAdFailedToLoad(errorCode);
    }

    @Override
    protected void reportShow() {
        mListener.onRewardedVideoAdOpened();
        mListener.onRewardedVideoStarted();
        mListener.onRewarded(new RewardItem() {});
        mListener.onRewardedVideoAdClosed();
    }

    public void destroy(Context context) {
        discard();
    }

    /**
     * This does nothing here. The SDK pauses and resumes the video with these calls.
     */
    public void pause(Context context) {
    }

    public void resume(Context context) {
    }
}
