/*
 * Manages one AppLovin interstitial for a single zone, which is given as the placement. startLoad
 * asks the SDK's ad service for the next ad of that zone, keeps it, and reports ready or load
 * error to AdsAppLovinController. startShow builds a new interstitial dialog, attaches the
 * display, click and playback listeners made in the constructor, renders the kept ad and then
 * drops it. The dialog's close is reported through adHidden, so each load serves at most one show.
 */
package com.ralvemex.lib.ads.applovin;

import android.content.Context;
import android.util.Log;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.ralvemex.lib.ads.AdsGroupController;

public class AdsAppLovinPageUnit {

    /**
     * The ad from the last successful load; it is null while loading, after a failure, and once it
     * has been handed to a dialog.
     */
    private AppLovinAd m_ad = null;

    private boolean m_isInLoad = false;
    private boolean m_isReady = false;
    /**
     * Read by startLoad and startShow: while set, loads are skipped and shows are answered with an
     * unsuccessful close.
     */
    private boolean m_isBroken = false;

    /**
     * Unit ID of the latest show, read by adHidden when the dialog closes.
     */
    private int m_unitID = 0;
    private String m_logTag = "AdsAppLovinPageUnit";
    private AdsGroupController.AdsType m_adsType = AdsGroupController.AdsType.Page;
    private Context m_context = null;
    private String m_placementID = null;
    private AppLovinAdDisplayListener m_displayListener = null;
    private AppLovinAdClickListener m_clickListener = null;
    private AppLovinAdVideoPlaybackListener m_videoPlaybackListener = null;

    AdsAppLovinPageUnit(Context context, String placement) {

        m_context = context;
        m_placementID = placement;
        // Built once and reused by every dialog this unit shows; the callbacks read the unit's
        // fields when they fire, so the last startShow's unit ID is the one reported.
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
                // Always reports success on close; full or partial viewing is only logged by the
                // playback listener.
                AdsAppLovinController.onAdsClosed(m_unitID, true, m_adsType);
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
                if (fullyWatched) {
                    Log.i(m_logTag, m_placementID + " Video Complete");
                } else {
                    Log.i(m_logTag, m_placementID + " Video not Complete");
                }
            }
        };
    }

    public void startLoad() {
        // A second call while a load is running is ignored with no report, and the pending
        // listener answers instead.
        if (m_isInLoad == false && m_isBroken == false) {
            // Any earlier ad is discarded before the request, so a ready unit that is reloaded
            // stays not ready until the new ad arrives.
            m_isReady = false;
            m_ad = null;
            m_isInLoad = true;
            Log.d(m_logTag, m_placementID + " Load");
            AppLovinSdk.getInstance(m_context).getAdService().loadNextAdForZoneId(m_placementID, new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    Log.i(m_logTag, m_placementID + " Ready");
                    m_ad = appLovinAd;
                    m_isReady = true;
                    m_isInLoad = false;
                    AdsAppLovinController.onAdsReady(m_placementID);
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    String errorMsg = "Unknown";
                    boolean isNoFill = false;
                    // Only code 204 counts as no fill; the other listed codes and any unlisted
                    // code become an ordinary load error, differing only in the log text.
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

    public void startShow(int unitID) {
        m_unitID = unitID;
        // Ready without an ad, or not ready at all, reports an unsuccessful close at once, so the
        // caller always gets an answer.
        if (m_isReady && m_ad == null) {
            m_isReady = false;
            AdsAppLovinController.onAdsClosed(m_unitID, false, m_adsType);
        } else if (m_isReady && !m_isBroken) {
            m_isReady = false;
            AppLovinInterstitialAdDialog ad = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(m_context), m_context);
            ad.setAdDisplayListener(m_displayListener);
            ad.setAdClickListener(m_clickListener);
            ad.setAdVideoPlaybackListener(m_videoPlaybackListener);
            ad.showAndRender(m_ad);
            // Cleared after rendering so the same ad is never shown twice; a new startLoad is
            // needed before the next show.
            m_ad = null;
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
