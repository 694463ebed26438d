/*
 * Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt): a load fills unless
 * the placement id is empty, and a show plays its callbacks through, each on the main thread.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);
    void onAdLoaded(Ad ad);
    void onAdClicked(Ad ad);
    void onLoggingImpression(Ad ad);
}
