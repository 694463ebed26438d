/*
 * Wraps one interstitial ad for a placement. startLoad requests the ad, startShow displays it, and
 * the listener reports load success, load failure and closing up through AdsAdmobController.
 * m_isInLoad and m_isReady track whether a request is outstanding and whether a loaded ad is
 * waiting. Every listener outcome clears m_isInLoad, so the next startLoad can run. The unit ID
 * passed to startShow is stored so the close callback can report it.
 */
package com.ralvemex.lib.ads.admob;

import android.content.Context;
import android.util.Log;

import com.ralvemex.lib.ads.AdsGroupController;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdsAdmobPageUnit {
    private InterstitialAd m_ad = null;
    /**
     * Blocks overlapping load requests; cleared by the load, failure and close callbacks.
     */
    private boolean m_isInLoad = false;
    /**
     * True from a successful load until the next show attempt or close.
     */
    private boolean m_isReady = false;
    private boolean m_isBroken = false;
    private int m_unitID = 0;
    private String m_logTag = "AdsAdmobPageUnit";
    private AdsGroupController.AdsType m_adsType = AdsGroupController.AdsType.Page;

    /**
     * Package-private, so units are created by AdsAdmobController. The listener is attached once
     * here and serves every later load and show.
     */
    AdsAdmobPageUnit(Context context, String placement) {
        m_ad = new InterstitialAd(context);
        m_ad.setAdUnitId(placement);

        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i(m_logTag, m_ad.getAdUnitId() + " Ready");
                m_isInLoad = false;
                m_isReady = true;
                AdsAdmobController.onAdsReady(m_ad.getAdUnitId());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                String errorMsg = "Unknown";
                boolean isNoFill = false;

                // Only the no-fill code sets isNoFill; any unrecognized code is logged as
                // "Unknown".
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
                    default:
                        break;
                }
                Log.i(m_logTag, m_ad.getAdUnitId() + " Load Error by " + errorMsg);
                // Clearing m_isInLoad lets the next startLoad send a new request.
                m_isInLoad = false;
                m_isReady = false;
                AdsAdmobController.onAdsLoadError(m_ad.getAdUnitId(), isNoFill);
            }

            @Override
            public void onAdOpened() {
                Log.i(m_logTag, m_ad.getAdUnitId() + " Show");
            }

            @Override
            public void onAdLeftApplication() {
                Log.i(m_logTag, m_ad.getAdUnitId() + " Click");
            }

            @Override
            public void onAdClosed() {
                Log.i(m_logTag, m_ad.getAdUnitId() + " Close");
                // Closing clears readiness, so the ad must load again before another show. The
                // close is reported as a success with the stored unit ID.
                m_isReady = false;
                m_isInLoad = false;
                AdsAdmobController.onAdsClosed(m_unitID, true, m_adsType);
            }
        };

        m_ad.setAdListener(adListener);
    }

    public void startLoad() {
        if (!m_isInLoad && !m_isBroken) {
            // If the SDK already holds a loaded ad, readiness is reported again without a new
            // request. For example, a second startLoad after a successful load but before any show
            // just calls onAdsReady.
            m_isReady = m_ad.isLoaded();
            if (m_isReady) {
                AdsAdmobController.onAdsReady(m_ad.getAdUnitId());
            } else {
                m_isInLoad = true;
                Log.i(m_logTag, m_ad.getAdUnitId() + " Load");
                m_ad.loadAd(AdsAdmobController.makeAdRequest(false));
            }
        }
    }

    /**
     * The unit ID is stored before any branch so that the later onAdClosed reports the right ID.
     * If the unit is marked ready but the SDK has lost the ad, or is not ready at all, failure is
     * reported immediately.
     */
    public void startShow(int unitID)
    {
        m_unitID = unitID;
        if (m_isReady && !m_ad.isLoaded()) {
            m_isReady = false;
            AdsAdmobController.onAdsClosed(m_unitID, false, m_adsType);
        } else if (m_isReady && !m_isBroken) {
            // Readiness is cleared before showing, so a second startShow before onAdClosed falls
            // to the failure branch.
            m_isReady = false;
            m_ad.show();
        } else {
            AdsAdmobController.onAdsClosed(m_unitID, false, m_adsType);
        }
    }

    /**
     * Plain state accessors; isReady is what AdsAdmobController.isAdsReady checks.
     */
    public boolean isReady() { return m_isReady; }
    public boolean isBroken() { return m_isBroken; }
    public int getUnitID() { return m_unitID; }
}
