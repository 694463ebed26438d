/*
 * Wraps one interstitial ad for a single placement, tracked by three flags: loading, ready and
 * broken. startLoad starts at most one load, and the SDK listener updates the flags and reports
 * ready, load errors and dismissal to AdsFacebookController. An error or a dismissal marks the
 * unit broken, after which it never loads or shows again, so the controller must create a new unit
 * for the next ad. startShow either shows the ad or reports a failed close with the given unit ID.
 */
package com.ralvemex.lib.ads.facebook;

import android.content.Context;
import android.util.Log;

import com.ralvemex.lib.ads.AdsGroupController;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class AdsFacebookPageUnit extends InterstitialAd
{
	private boolean                 m_isInLoad	= false;
	private boolean                 m_isReady	= false;
    private boolean                 m_isBroken  = false;

    /**
     * Zero until startShow stores the caller's ID; every close report carries this value so the
     * controller can match it to this unit.
     */
    private int                     m_unitID    = 0;
    private String                  m_logTag    = "AdsFacebookPageUnit";
    private AdsGroupController.AdsType  m_adsType   = AdsGroupController.AdsType.Page;
	
	AdsFacebookPageUnit(final Context context, final String placementID)
    {
        super(context, placementID);
        InterstitialAdListener adListener = new InterstitialAdListener()
        {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.i(m_logTag, ad.getPlacementId() + " Show");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.i(m_logTag, "Close");
                m_isReady   = false;
                // Marks the unit as used up, so startLoad and startShow refuse it afterwards.
                m_isBroken  = true;
                AdsFacebookController.onAdsClosed(m_unitID, true, m_adsType);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i(m_logTag, ad.getPlacementId() + " Error:" + adError.getErrorMessage());
                m_isInLoad  = false;
                m_isReady   = false;
                m_isBroken  = true;
                // Both no fill and load too frequently count as no fill; every other error code is
                // reported with false.
                boolean isNoFill    = adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE || adError.getErrorCode() == AdError.LOAD_TOO_FREQUENTLY_ERROR_CODE;
                AdsFacebookController.onAdsLoadError(ad.getPlacementId(), isNoFill);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.i(m_logTag, ad.getPlacementId() + " Ready");
                m_isInLoad  = false;
                m_isReady   = true;
                AdsFacebookController.onAdsReady(ad.getPlacementId());
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.i(m_logTag, ad.getPlacementId() + " Click");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.i(m_logTag, ad.getPlacementId() + " Useful show");
            }
        };
        setAdListener(adListener);
	}
	
	public void startLoad()
    {
		// Ignores the call while a load is running, once loaded, or after an error or dismissal,
		// so one unit loads at most once.
		if(m_isInLoad || m_isReady || m_isBroken) { return; }
		
		m_isInLoad	= true;
        Log.i(m_logTag, getPlacementId() + " Load");
        loadAd();
	}
	
	public void startShow(final int unitID)
    {
        // Stored before branching, so each of the three outcomes reports with the caller's ID.
        m_unitID    = unitID;
		// Ready but the SDK no longer reports the ad as loaded, or not ready: report a failed close
		// instead of showing.
		if(m_isReady && !isAdLoaded())
        {
            m_isReady   = false;
            AdsFacebookController.onAdsClosed(m_unitID, false, m_adsType);
        }
        else if(m_isReady && !m_isBroken)
        {
            // Ready is cleared before show(), so a second startShow call during the show reports a
            // failed close instead of showing again.
            m_isReady   = false;
            show();
        }
        else
        {
            AdsFacebookController.onAdsClosed(m_unitID, false, m_adsType);
        }
	}
	
	public boolean isReady() { return m_isReady; }
    public boolean  isBroken() { return m_isBroken; }
    public int      getUnitID() { return m_unitID; }
}
