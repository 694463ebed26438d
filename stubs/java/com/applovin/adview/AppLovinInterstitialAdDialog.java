/*
 * Stand-in for the AppLovin SDK (ad services are not rebuilt): a load fills unless the zone id is
 * empty, and a show plays its callbacks through, each on the main thread.
 */
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener mDisplayListener;

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        mDisplayListener = listener;
    }

    /**
     * This is ignored, so this stub never calls the click or video playback listeners.
     */
    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
    }

    public void showAndRender(AppLovinAd ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            mDisplayListener.adDisplayed(ad);
            mDisplayListener.adHidden(ad);
        });
    }
}
