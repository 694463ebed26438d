/*
 * Stand-in for the AppLovin SDK (ad services are not rebuilt): a load fills unless the zone id is
 * empty, and a show plays its callbacks through, each on the main thread.
 */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog();
    }
}
