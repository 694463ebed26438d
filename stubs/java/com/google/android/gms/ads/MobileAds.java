/*
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): a load fills unless the ad
 * unit id is empty, and a show plays its callbacks through, each on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.Objects;

public class MobileAds {
    private static RewardedVideoAd sRewardedVideoAd;

    public static void initialize(Context context, String applicationId) {
    }

    /** The one rewarded video object of the app, as the SDK keeps it; it needs a context. */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        Objects.requireNonNull(context, "context");
        if (sRewardedVideoAd == null) {
            sRewardedVideoAd = new RewardedVideoAd();
        }
        return sRewardedVideoAd;
    }
}
