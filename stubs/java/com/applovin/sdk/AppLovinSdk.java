/*
 * Stand-in for the AppLovin SDK (ad services are not rebuilt): a load fills unless the zone id is
 * empty, and a show plays its callbacks through, each on the main thread.
 */
package com.applovin.sdk;

import android.content.Context;

import java.util.Objects;

public class AppLovinSdk {
    private static final AppLovinSdk sInstance = new AppLovinSdk();
    private final AppLovinAdService mAdService = new AppLovinAdService();

    /**
     * This does nothing here, unlike the real SDK, which initializes itself here.
     */
    public static void initializeSdk(Context context) {
    }

    /** The SDK needs a context, as the real one does. */
    public static AppLovinSdk getInstance(Context context) {
        Objects.requireNonNull(context, "context");
        return sInstance;
    }

    public AppLovinAdService getAdService() {
        return mAdService;
    }
}
