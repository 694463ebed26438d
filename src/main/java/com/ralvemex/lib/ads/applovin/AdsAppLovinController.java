/*
 * Routes AppLovin ad requests by ad type and placement, keeping one video or page unit per
 * placement in synchronized maps created at init. loadAds creates a unit on first use and starts
 * its load, showAds hands a show to an existing unit, and isAdsReady asks that unit. All three do
 * nothing, or return false, until init has run. Units call back through onAdsReady, onAdsLoadError
 * and onAdsClosed, which pass the results straight on to AdsGroupController. destroy clears the
 * maps and the init flag, so units are built again after the next init.
 */
package com.ralvemex.lib.ads.applovin;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;
import com.ralvemex.lib.ads.AdsGroupController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AdsAppLovinController {


    /**
     * Volatile so that a value set by init or destroy on one thread is seen by other threads that
     * check it.
     */
    static private volatile boolean m_isInit = false;
    /**
     * The context handed to every unit created; it is set only between init and destroy.
     */
    static private Activity m_activity = null;

    static private Map<String, AdsAppLovinVideoUnit> m_videoUnits = null;
    static private Map<String, AdsAppLovinPageUnit> m_pageUnits = null;

    /**
     * Only the first call after start or destroy takes effect; later calls keep the first activity
     * even if a different one is passed.
     */
    static public void init(Activity context, String adsInitData) {
        if (m_isInit == false) {
            m_isInit = true;
            m_activity = context;
            m_videoUnits = Collections.synchronizedMap(new HashMap<String, AdsAppLovinVideoUnit>());
            m_pageUnits = Collections.synchronizedMap(new HashMap<String, AdsAppLovinPageUnit>());
            AppLovinSdk.initializeSdk(m_activity);
        }
    }

    static public boolean isAdsReady(AdsGroupController.AdsType adsType, String placementID) {
        boolean isReady = false;
        // Before init, or for a placement that has no unit yet, the answer is false; an ad type
        // other than Video or Page also gives false.
        if (m_isInit) {
            switch (adsType) {
                case Video: {
                    AdsAppLovinVideoUnit unit = m_videoUnits.get(placementID);
                    if (unit != null && unit.isReady()) {
                        isReady = true;
                    }
                }
                break;
                case Page: {
                    AdsAppLovinPageUnit unit = m_pageUnits.get(placementID);
                    if (unit != null && unit.isReady()) {
                        isReady = true;
                    }
                }
                break;
            }
        }
        return isReady;
    }

    static public void loadAds(AdsGroupController.AdsType adsType, String placementID) {
        if (m_isInit) {
            switch (adsType) {
                case Video: {
                    AdsAppLovinVideoUnit unit = m_videoUnits.get(placementID);
                    // Units are made lazily. A later load for the same placement reuses the unit,
                    // and that unit's own flags decide whether a new request is sent.
                    if (unit == null) {
                        unit = new AdsAppLovinVideoUnit(m_activity, placementID);
                        m_videoUnits.put(placementID, unit);
                    }
                    unit.startLoad();
                }
                break;
                case Page: {
                    AdsAppLovinPageUnit unit = m_pageUnits.get(placementID);
                    if (unit == null) {
                        unit = new AdsAppLovinPageUnit(m_activity, placementID);
                        m_pageUnits.put(placementID, unit);
                    }
                    unit.startLoad();
                }
                break;
            }
        }
    }

    static public void showAds(AdsGroupController.AdsType adsType, int unitID, String placementID) {
        if (m_isInit) {
            switch (adsType) {
                case Video: {
                    AdsAppLovinVideoUnit unit = m_videoUnits.get(placementID);
                    if (unit != null) {
                        unit.startShow(unitID);
                    } else {
                        onAdsClosed(unitID, false, adsType);
                    }
                }
                break;
                case Page: {
                    AdsAppLovinPageUnit unit = m_pageUnits.get(placementID);
                    if (unit != null) {
                        unit.startShow(unitID);
                    } else {
                        onAdsClosed(unitID, false, adsType);
                    }
                }
                break;
            }
        }
    }

    static public void doAdsClose(AdsGroupController.AdsType adsType, String placementID) {
        if (m_isInit == false) {
        }
    }

    static public void onAdsReady(String placementID) {
        AdsGroupController.onAdsReady(placementID);
    }

    static public void onAdsLoadError(String placementID, boolean isNoFill) {
        AdsGroupController.onAdsLoadError(placementID, isNoFill);
    }

    static public void onAdsClosed(int unitID, boolean success, AdsGroupController.AdsType adsType) {
        AdsGroupController.onAdsClosed(unitID, success, adsType);
    }

    /**
     * Clears m_isInit, so that later loads wait for the next activity's init.
     */
    static public void destroy() {
        if (m_isInit) {
            m_isInit = false;
            m_activity = null;
            // The units are dropped from the maps without being told, and nothing here stops a
            // unit's pending work.
            m_pageUnits.clear();
            m_videoUnits.clear();
        }
    }
}
