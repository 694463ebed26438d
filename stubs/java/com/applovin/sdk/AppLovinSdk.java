/*
 * Stand-in for the AppLovin SDK (ad services are not rebuilt): a load fills unless the zone id is
 * empty, and a show plays its callbacks through, each on the main thread.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static final AppLovinSdk sInstance = new AppLovinSdk();
    private final AppLovinAdService mAdService = new AppLovinAdService();

    public static void initializeSdk(Context context) {
    }

    public static AppLovinSdk getInstance(Context context) {
        return sInstance;
    }

    public AppLovinAdService getAdService() {
        return mAdService;
    }
}
