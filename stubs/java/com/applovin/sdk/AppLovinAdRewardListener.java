/*
 * Stand-in for the AppLovin SDK (ad services are not rebuilt): a load fills unless the zone id is
 * empty, and a show plays its callbacks through, each on the main thread.
 */
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener {
    void userRewardVerified(AppLovinAd ad, Map<String, String> response);
    void userOverQuota(AppLovinAd ad, Map<String, String> response);
    void userRewardRejected(AppLovinAd ad, Map<String, String> response);
    void validationRequestFailed(AppLovinAd ad, int errorCode);
    void userDeclinedToViewAd(AppLovinAd ad);
}
