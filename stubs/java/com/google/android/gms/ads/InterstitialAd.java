/*
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): a load fills unless the ad
 * unit id is empty, and a show plays its callbacks through, each on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd {
    private String mAdUnitId;
    private AdListener mListener = new AdListener() {};

    public InterstitialAd(Context context) {
    }

    /**
     * This can be set repeatedly here. The SDK throws on a second set.
     */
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
        load(mAdUnitId);
    }

    @Override
    protected void reportLoaded() {
        mListener.onAdLoaded();
    }

    @Override
    protected void reportFailedToLoad(int errorCode) {
        mListener.onAdFailedToLoad(errorCode);
    }

    @Override
    protected void reportShow() {
        mListener.onAdOpened();
        mListener.onAdClosed();
    }
}
