/*
 * Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt): a load fills unless
 * the placement id is empty, and a show plays its callbacks through, each on the main thread.
 */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    void reportShow() {
        mListener.onLoggingImpression(this);
        mListener.onRewardedVideoCompleted();
        mListener.onRewardedVideoClosed();
    }
}
