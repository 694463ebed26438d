/*
 * Stand-in for the AppLovin SDK (ad services are not rebuilt): a load fills unless the zone id is
 * empty, and a show plays its callbacks through, each on the main thread.
 */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    /** AppLovin's error code for a zone with nothing to show. */
    private static final int NO_FILL = 204;

    private final Handler mMainThread = new Handler(Looper.getMainLooper());

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        mMainThread.post(() -> {
            if (zoneId == null || zoneId.isEmpty()) {
                listener.failedToReceiveAd(NO_FILL);
            } else {
                listener.adReceived(new AppLovinAd() {});
            }
        });
    }
}
