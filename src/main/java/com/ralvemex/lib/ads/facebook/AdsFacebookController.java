/*
 * Keeps one video unit map and one page unit map, each keyed by placement ID, and routes load,
 * show and destroy requests to the unit for that placement. init must run first, and the request
 * methods do nothing until it has. loadAds destroys any existing unit for the placement before
 * creating a new one, so each map holds at most one unit per placement. Units report back through
 * onAdsReady, onAdsLoadError and onAdsClosed, which forward to AdsGroupController. onAdsClosed
 * also destroys the unit that carries the closed unit ID, so a unit is discarded once its show
 * ends.
 */
package com.ralvemex.lib.ads.facebook;

import android.app.Activity;
import android.util.Log;

import com.ralvemex.lib.ads.AdsGroupController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AdsFacebookController
{
    /**
     * Gates every request method; destroy() clears it again so a later init can take a new
     * activity.
     */
    private static volatile boolean                     m_isInit	= false;
    /**
     * Passed as the context of each unit created by loadAds and cleared by destroy().
     */
    private static Activity                             m_activity  = null;

    /**
     * Null until init creates them, which is why each request method checks m_isInit before
     * touching the maps.
     */
    private static Map<String, AdsFacebookVideoUnit>    m_videoUnits = null;
    private static Map<String, AdsFacebookPageUnit>     m_pageUnits  = null;
	
	public static void init(Activity activity)
    {
        // Only the first call after start or destroy() takes effect; a later call with another
        // activity is ignored.
        if(!m_isInit)
        {
            m_isInit    = true;
            m_activity  = activity;
            // Wrapped so that each single get, put or remove is synchronized, since unit callbacks
            // and callers may reach these maps on different threads.
            m_videoUnits= Collections.synchronizedMap(new HashMap<String, AdsFacebookVideoUnit>());
            m_pageUnits = Collections.synchronizedMap(new HashMap<String, AdsFacebookPageUnit>());
        }
    }
	
	/**
	 * False when not initialised, when no unit exists for the placement, or when that unit has not
	 * finished loading; for example, a Video placement that is still loading returns false until
	 * its onAdLoaded sets ready.
	 */
	public static boolean isAdsReady(final AdsGroupController.AdsType adsType, final String placementID)
    {
        boolean result  = false;
        if(m_isInit)
        {
            switch(adsType)
            {
                case Video:
                    AdsFacebookVideoUnit videoUnit = m_videoUnits.get(placementID);
                    result  = videoUnit != null && videoUnit.isReady();
                    break;
                case Page:
                    AdsFacebookPageUnit pageUnit = m_pageUnits.get(placementID);
                    result  = pageUnit != null && pageUnit.isReady();
                    break;
            }
        }
        return result;
    }
	
	public static void loadAds(final AdsGroupController.AdsType adsType, final String placementID)
    {
        if(m_isInit)
        {
            Log.d("loadAds", placementID);
            // Releases any previous unit for this placement first; without this the old unit would
            // be overwritten in the map without destroy() ever being called on it.
            destroyAds(adsType, placementID);
            
            AdsFacebookPageUnit pageUnit;
            AdsFacebookVideoUnit videoUnit;
            switch(adsType)
            {
                case Video:
                    videoUnit   = new AdsFacebookVideoUnit(m_activity, placementID);
                    // Stored before loading starts, so isAdsReady and showAds can find the unit as
                    // soon as it reports ready.
                    m_videoUnits.put(placementID, videoUnit);
                    videoUnit.startLoad();
                    break;
                case Page:
                    pageUnit    = new AdsFacebookPageUnit(m_activity, placementID);
                    m_pageUnits.put(placementID, pageUnit);
                    pageUnit.startLoad();
                    break;
            }
        }
    }
	
	public static void destroyAds(final AdsGroupController.AdsType adsType, final String placementID)
    {
        if(m_isInit)
        {
            AdsFacebookPageUnit pageUnit;
            AdsFacebookVideoUnit videoUnit;
            switch(adsType)
            {
                case Video:
                    videoUnit   = m_videoUnits.get(placementID);
                    if(videoUnit != null)
                    {
                        // The unit is destroyed before it leaves the map, so a unit is never
                        // dropped while still holding its ad resources.
                        videoUnit.destroy();
                        m_videoUnits.remove(placementID);
                    }
                    break;
                case Page:
                    pageUnit    = m_pageUnits.get(placementID);
                    if(pageUnit != null)
                    {
                        pageUnit.destroy();
                        m_pageUnits.remove(placementID);
                    }
                    break;
            }
        }
    }
	
	/**
	 * unitID is the caller's handle for this show; the unit stores it and passes it back through
	 * onAdsClosed, which uses it to find and drop the unit.
	 */
	public static void showAds(final AdsGroupController.AdsType adsType, final int unitID, final String placementID)
    {
        if(m_isInit)
        {
            AdsFacebookPageUnit pageUnit;
            AdsFacebookVideoUnit videoUnit;
            switch(adsType)
            {
                case Video:
                    videoUnit   = m_videoUnits.get(placementID);
                    if(videoUnit != null)
                    {
                        videoUnit.startShow(unitID);
                    }
                    else
                    {
                        // With no unit for the placement, a failed close is reported at once so
                        // the caller does not wait for a close that would never come.
                        onAdsClosed(unitID, false, adsType);
                    }
                    break;
                case Page:
                    pageUnit    = m_pageUnits.get(placementID);
                    if(pageUnit != null)
                    {
                        pageUnit.startShow(unitID);
                    }
                    else
                    {
                        onAdsClosed(unitID, false, adsType);
                    }
                    break;
            }
        }
    }
	
	public static void doAdsClose(final AdsGroupController.AdsType adsType, final String placementID)
    {
        if(!m_isInit) { return; }
    }

    public static void onAdsReady(final String placementID)
    {
        AdsGroupController.onAdsReady(placementID);
    }

    public static void onAdsLoadError(final String placementID, final boolean isNoFill)
    {
        AdsGroupController.onAdsLoadError(placementID, isNoFill);
    }

    /**
     * The maps are keyed by placement, not by unit ID, so the unit is found by scanning the
     * values.
     */
    public static void onAdsClosed(final int unitID, final boolean success, AdsGroupController.AdsType adsType)
    {
        switch(adsType)
        {
            case Video:
                for(AdsFacebookVideoUnit videoUnit : m_videoUnits.values())
                {
                    if(videoUnit.getUnitID() == unitID)
                    {
                        // destroyAds removes this entry from the map being iterated; the break
                        // right after it stops the loop before another next() call could fail on
                        // the changed map.
                        destroyAds(AdsGroupController.AdsType.Video, videoUnit.getPlacementId());
                        break;
                    }
                }
                break;
            case Page:
                for(AdsFacebookPageUnit pageUnit : m_pageUnits.values())
                {
                    if(pageUnit.getUnitID() == unitID)
                    {
                        destroyAds(AdsGroupController.AdsType.Page, pageUnit.getPlacementId());
                        break;
                    }
                }
                break;
        }
        // Forwarded whether or not a matching unit was found.
        AdsGroupController.onAdsClosed(unitID, success, adsType);
    }
	
	/**
	 * Clears m_isInit, so that later calls wait for the next activity's init.
	 */
	public static void destroy()
    {
        if(m_isInit)
        {
            m_isInit    = false;
            m_activity  = null;

            // Each unit is destroyed before the map is cleared; the maps themselves stay in place,
            // and the next init replaces them.
            for(AdsFacebookPageUnit pageUnit : m_pageUnits.values())
            {
                pageUnit.destroy();
            }
            m_pageUnits.clear();

            for(AdsFacebookVideoUnit videoUnit : m_videoUnits.values())
            {
                videoUnit.destroy();
            }
            m_videoUnits.clear();
        }
    }
}
