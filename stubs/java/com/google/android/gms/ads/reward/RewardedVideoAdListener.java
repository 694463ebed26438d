/*
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): a load fills unless the ad
 * unit id is empty, and a show plays its callbacks through, each on the main thread.
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();
    void onRewardedVideoAdOpened();
    void onRewardedVideoStarted();
    void onRewardedVideoAdClosed();
    void onRewarded(RewardItem rewardItem);
    void onRewardedVideoAdLeftApplication();
    void onRewardedVideoAdFailedToLoad(int errorCode);
}
