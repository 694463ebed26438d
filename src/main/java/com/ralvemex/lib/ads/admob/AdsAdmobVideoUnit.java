/*
 * Wraps one rewarded video ad that every instance shares: the ad object, its listener, the context
 * and all load, ready and show flags are static, and only the placement string belongs to each
 * instance. startLoad requests an ad for a placement. The listener callbacks update the shared
 * flags and report ready, load error and close to AdsAdmobController. startShow plays the loaded
 * ad under a caller-chosen unit ID. Because the state is shared, a load or show on one placement
 * blocks or replaces another's, and destroy resets everything so the next constructor builds a
 * fresh ad and listener.
 */
package com.ralvemex.lib.ads.admob;

import android.content.Context;
import android.util.Log;

import com.ralvemex.lib.ads.AdsGroupController;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdsAdmobVideoUnit {

    /**
     * Created by the first constructor and shared by every instance until destroy runs.
     */
    static private RewardedVideoAd m_ad = null;
    static private RewardedVideoAdListener m_adListener = null;
    static private Context m_context = null;

    /**
     * Shared flags: in load while a request is out, ready once an ad has loaded, in shown from
     * show() until the close callback, and completed once a reward arrives during a show.
     */
    static private boolean m_isInLoad = false;
    static private boolean m_isReady = false;
    static private boolean m_isCompleted = false;
    static private boolean m_isInShown = false;
    static private int m_unitID = 0;

    static private String m_logTag = "AdsAdmobVideoUnit";
    static private AdsGroupController.AdsType m_adsType = AdsGroupController.AdsType.Video;
    /**
     * Placement of the last request sent to loadAd; the single shared listener logs and reports
     * under this name, since it cannot tell which instance asked.
     */
    static private String m_lastPlacementID = "";
    private String m_placementID = null;

    /**
     * Only the first instance keeps its context and creates the ad and listener; later instances
     * just record their own placement.
     */
    AdsAdmobVideoUnit(Context context, String placement) {
        if (m_context == null) {
            m_context = context;
        }
        if (m_ad == null) {
            m_ad = MobileAds.getRewardedVideoAdInstance(context);
        }
        if (m_adListener == null) {
            m_adListener = new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.i(m_logTag, m_lastPlacementID + " Ready");
                    m_isInLoad = false;
                    m_isReady = true;
                    AdsAdmobController.onAdsReady(m_lastPlacementID);
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    Log.i(m_logTag, m_lastPlacementID + " Show");
                }

                @Override
                public void onRewardedVideoStarted() {
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    Log.i(m_logTag, m_lastPlacementID + " Close");
                    // A close that arrives with no show in flight only drops the reward flag and
                    // reports nothing, so each show is answered once.
                    if (!m_isInShown) {
                        Log.i(m_logTag, m_lastPlacementID + " Multi close error!!");
                        m_isCompleted = false;
                    } else {
                        m_isReady = false;
                        m_isInLoad = false;
                        m_isInShown = false;
                        // Passes whether onRewarded arrived before the close; the flag is cleared
                        // afterwards for the next show.
                        AdsAdmobController.onAdsClosed(m_unitID, m_isCompleted, m_adsType);
                        m_isCompleted = false;
                    }
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    Log.i(m_logTag, m_lastPlacementID + " Rewarded");
                    // This only marks the reward; the result goes out with the close callback.
                    m_isCompleted = true;
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    Log.i(m_logTag, m_lastPlacementID + " Click");
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    String errorMsg = "Unknown";
                    boolean isNoFill = false;

                    switch (errorCode) {
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                            errorMsg = "internal error";
                            break;
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            errorMsg = "invalid request";
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            errorMsg = "network error";
                            break;
                        case AdRequest.ERROR_CODE_NO_FILL:
                            errorMsg = "no fill";
                            isNoFill = true;
                            break;
                    }
                    Log.i(m_logTag, m_lastPlacementID + " Load Error by " + errorMsg);
                    m_isInLoad = false;
                    m_isReady = false;

                    AdsAdmobController.onAdsLoadError(m_lastPlacementID, isNoFill);
                }
            };
            m_ad.setRewardedVideoAdListener(m_adListener);
        }
        m_placementID = placement;
    }

    public void startLoad() {
        // Because && binds before ||, the request goes ahead when nothing is loading, ready or
        // showing, or whenever this placement was the last one requested, even if busy. Any other
        // busy case gets an immediate load error that is not marked as no fill.
        if (!m_isInLoad && m_isReady == false && m_isInShown == false || m_lastPlacementID.equals(m_placementID)) {
            // An in-flight load is left alone with no report, so a repeat call for the loading
            // placement waits for the listener.
            if (!m_isInLoad) {
                // If the shared object already holds a loaded ad, this placement is reported ready
                // at once without a new request, even when that ad was requested for another
                // placement.
                m_isReady = m_ad.isLoaded();
                if (m_isReady) {
                    AdsAdmobController.onAdsReady(m_placementID);
                } else {
                    m_isInLoad = true;
                    Log.i(m_logTag, m_placementID + " Load");
                    // Recorded before loadAd so that the listener's callbacks name this placement.
                    m_lastPlacementID = m_placementID;
                    m_ad.loadAd(m_placementID, AdsAdmobController.makeAdRequest(true));
                }
            }
        } else {
            AdsAdmobController.onAdsLoadError(m_placementID, false);
        }
    }

    public void startShow(int unitID) {
        // Stored statically so the close callback reports under the unit ID of the latest show.
        m_unitID = unitID;
        // Ready but no longer loaded, or not ready, reports an unsuccessful close at once, so the
        // caller's show request is always answered.
        if (m_isReady && m_ad.isLoaded() == false) {
            m_isReady = false;
            AdsAdmobController.onAdsClosed(m_unitID, false, m_adsType);
        } else if (m_isReady) {
            m_isReady = false;
            // Set before show() so that the later close is accepted by the listener rather than
            // ignored.
            m_isInShown = true;
            m_isCompleted = false;
            m_ad.show();
        } else {
            AdsAdmobController.onAdsClosed(m_unitID, false, m_adsType);
        }
    }

    public boolean isReady() {
        return m_isReady;
    }

    public int getUnitID() {
        return m_unitID;
    }

    /**
     * Runs only if a context was kept; afterwards a new instance rebuilds the shared ad and
     * listener, and starts with no load or show in flight.
     */
    static public void destroy() {
        if (m_context != null) {
            m_adListener = null;
            m_ad.destroy(m_context);
            m_context = null;
            m_ad = null;
            m_isInLoad = m_isReady = m_isCompleted = m_isInShown = false;
        }
    }

    static public void pause() {
        // Skipped before any instance exists and after destroy, when there is no ad.
        if (m_ad != null) {
            m_ad.pause(m_context);
        }
    }

    static public void resume() {
        if (m_ad != null) {
            m_ad.resume(m_context);
        }
    }
}
