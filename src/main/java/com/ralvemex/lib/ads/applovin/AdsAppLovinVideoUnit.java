/*
 * Manages one AppLovin incentivized interstitial for a single zone; the ad object is created in
 * the constructor and reused for every load and show of that placement. startLoad first checks
 * whether the SDK already holds a displayable ad, preloads one otherwise, and reports ready or
 * load error to AdsAppLovinController. startShow plays the ad with the listeners built in the
 * constructor. The playback listener records whether the video was fully watched, and adHidden
 * reports that result along with the close.
 */
package com.ralvemex.lib.ads.applovin;

import android.content.Context;
import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.ralvemex.lib.ads.AdsGroupController;

import java.util.Map;

public class AdsAppLovinVideoUnit {

    /**
     * Created once per unit with the placement as its zone; both preload and show act on this
     * object.
     */
    private AppLovinIncentivizedInterstitial m_ad = null;

    private boolean m_isInLoad = false;
    private boolean m_isReady = false;
    private boolean m_isBroken = false;
    /**
     * Set only by the playback-ended callback and cleared at each show, so the close reports false
     * if playback never ended.
     */
    private boolean m_isCompleted = false;

    /**
     * Unit ID of the latest show, read by adHidden to report the close under it.
     */
    private int m_unitID = 0;
    private String m_logTag = "AdsAppLovinVideoUnit";
    private AdsGroupController.AdsType m_adsType = AdsGroupController.AdsType.Video;
    private Context m_context = null;
    private String m_placementID = null;
    private AppLovinAdDisplayListener m_displayListener = null;
    private AppLovinAdClickListener m_clickListener = null;
    private AppLovinAdVideoPlaybackListener m_videoPlaybackListener = null;
    private AppLovinAdRewardListener m_rewardListener = null;

    AdsAppLovinVideoUnit(Context context, String placement) {

        m_context = context;
        m_placementID = placement;
        m_ad = AppLovinIncentivizedInterstitial.create(m_placementID, AppLovinSdk.getInstance(m_context));
        // The listeners are built once and passed to every show; their callbacks read the unit's
        // fields when they fire, so they use the current unit ID and completion flag.
        m_displayListener = new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                Log.i(m_logTag, m_placementID + " Show");
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                Log.i(m_logTag, m_placementID + " Close");
                m_isReady = false;
                m_isInLoad = false;
                // Reports the full-watch result recorded during this show, and no other flag
                // changes that outcome.
                AdsAppLovinController.onAdsClosed(m_unitID, m_isCompleted, m_adsType);
            }
        };
        m_clickListener = new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                Log.i(m_logTag, m_placementID + " Click");
            }
        };
        m_videoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                Log.i(m_logTag, m_placementID + " Video Start");
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                // The SDK's full-watch flag alone decides the reward result passed on close.
                m_isCompleted = fullyWatched;
                if (m_isCompleted) {
                    Log.i(m_logTag, m_placementID + " Video Complete");
                } else {
                    Log.i(m_logTag, m_placementID + " Video not Complete");
                }
            }
        };
        // All of these reward callbacks are empty, so none of the SDK's reward results affect the
        // value reported on close.
        m_rewardListener = new AppLovinAdRewardListener() {
            @Override
            public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
            }

            @Override
            public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
            }

            @Override
            public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
            }

            @Override
            public void validationRequestFailed(AppLovinAd appLovinAd, int responseCode) {
            }

            @Override
            public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
            }
        };

    }

    public void startLoad() {
        // While a preload is pending, a second call is ignored and the pending listener answers;
        // the broken flag also skips the load with no report.
        if (m_isInLoad == false && m_isBroken == false) {
            // An ad the SDK already holds is reported ready at once, without a new preload.
            m_isReady = m_ad.isAdReadyToDisplay();
            if (m_isReady) {
                AdsAppLovinController.onAdsReady(m_placementID);
            } else {
                m_isInLoad = true;
                Log.i(m_logTag, m_placementID + " Load");

                m_ad.preload(new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {
                        Log.i(m_logTag, m_placementID + " Ready");
                        m_isReady = true;
                        m_isInLoad = false;
                        AdsAppLovinController.onAdsReady(m_placementID);
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        String errorMsg = "Unknown";
                        boolean isNoFill = false;
                        // Only 204 counts as no fill; the other listed codes and any unlisted
                        // value differ only in the log text.
                        switch (errorCode) {
                            case -800:
                                errorMsg = "invalid request";
                                break;
                            case -103:
                                errorMsg = "network error";
                                break;
                            case -102:
                                errorMsg = "timeout";
                                break;
                            case 204:
                                errorMsg = "no fill";
                                isNoFill = true;
                                break;
                        }
                        Log.i(m_logTag, m_placementID + " Load Error " + errorCode + " by " + errorMsg);
                        m_isInLoad = false;
                        m_isReady = false;

                        AdsAppLovinController.onAdsLoadError(m_placementID, isNoFill);
                    }
                });
            }
        }
    }

    public void startShow(int unitID) {
        m_unitID = unitID;
        // If the SDK no longer holds an ad, or the unit is not ready, an unsuccessful close is sent
        // at once instead of showing.
        if (m_isReady && !m_ad.isAdReadyToDisplay()) {
            m_isReady = false;
            AdsAppLovinController.onAdsClosed(m_unitID, false, m_adsType);
        } else if (m_isReady && !m_isBroken) {
            m_isReady = false;
            // Cleared before the show so that a result left from an earlier show cannot carry into
            // this close.
            m_isCompleted = false;
            m_ad.show(m_context, m_rewardListener, m_videoPlaybackListener, m_displayListener, m_clickListener);
        } else {
            AdsAppLovinController.onAdsClosed(m_unitID, false, m_adsType);
        }
    }

    public boolean isReady() {
        return m_isReady;
    }

    public boolean isBroken() {
        return m_isBroken;
    }

    public int getUnitID() {
        return m_unitID;
    }

}
