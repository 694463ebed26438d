/*
 * Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt): a load fills unless
 * the placement id is empty, and a show plays its callbacks through, each on the main thread.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    void reportShow() {
        mListener.onInterstitialDisplayed(this);
        mListener.onLoggingImpression(this);
        mListener.onInterstitialDismissed(this);
    }
}
