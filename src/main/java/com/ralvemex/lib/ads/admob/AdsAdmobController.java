/*
 * Keeps one video unit and one page unit per placement ID, created on the first load and reused
 * after that, and passes unit callbacks up to AdsGroupController. The query, load, show, destroy,
 * pause and resume methods check m_isInit and do nothing until init has run. destroy resets that
 * state, so a later init builds it again. The unit maps are synchronized maps, since isAdsReady is
 * reached from the caller's thread while loads and shows run on the UI thread.
 */
package com.ralvemex.lib.ads.admob;

import android.app.Activity;
import android.util.Log;

import com.ralvemex.lib.ads.AdsGroupController;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AdsAdmobController {
    /**
     * Guards all state below. It is volatile because it is read from more than one thread.
     */
    private static volatile boolean m_isInit = false;
    private static Activity m_activity = null;
    /**
     * One unit per placement ID. Both maps are created in init and stay null until then.
     */
    private static Map<String, AdsAdmobVideoUnit> m_videoUnits = null;
    private static Map<String, AdsAdmobPageUnit> m_pageUnits = null;
    /**
     * Both placement arrays stay null unless the native setting returned a non-empty string.
     */
    private static String[] m_vungleVideoPlacements = null;
    private static String[] m_vunglePagePlacements = null;

    /**
     * Idempotent until destroy; later calls, even with a different activity or app ID, are
     * ignored. The extra args are pipe-separated lists. For example, "a|b" becomes {"a","b"}. An
     * empty string leaves the array null.
     */
    public static void init(Activity activity, String appID)
    {
        if (!m_isInit) {
            m_isInit = true;
            m_activity = activity;
            m_videoUnits = Collections.synchronizedMap(new HashMap<String, AdsAdmobVideoUnit>());
            m_pageUnits = Collections.synchronizedMap(new HashMap<String, AdsAdmobPageUnit>());
            // The app ID is used only for this SDK initialization call.
            MobileAds.initialize(activity, appID);
            // Each setting is read by a synchronous native call on this thread, which is the UI
            // thread when init is reached through doAdsInit.
            String vungleVideoPlacementsStr = AdsGroupController.getAdsSettingExtraArgs("VungleVideoPlacements");
            Log.i("AdsAdmobController", "VungleVideoPlacements:" + vungleVideoPlacementsStr);
            if (!vungleVideoPlacementsStr.isEmpty()) {
                m_vungleVideoPlacements = vungleVideoPlacementsStr.split("\\|");
            }
            String vunglePagePlacementsStr = AdsGroupController.getAdsSettingExtraArgs("VunglePagePlacements");
            Log.i("AdsAdmobController", "VunglePagePlacements:" + vunglePagePlacementsStr);
            if (!vunglePagePlacementsStr.isEmpty()) {
                m_vunglePagePlacements = vunglePagePlacementsStr.split("\\|");
            }
        }
    }

    /**
     * The request is the same whichever isVideo value is passed.
     */
    public static AdRequest makeAdRequest(boolean isVideo)
    {
        return new AdRequest.Builder()
                .build();
    }

    /**
     * Native and Other never match a case, so they always report false, as does a placement with
     * no unit yet.
     */
    public static boolean isAdsReady(AdsGroupController.AdsType adsType, String placementID) {
        boolean adsReady = false;
        if (m_isInit) {
            switch (adsType) {
                case Video: {
                    AdsAdmobVideoUnit videoUnit = m_videoUnits.get(placementID);
                    adsReady = videoUnit != null && videoUnit.isReady();
                } break;
                case Page: {
                    AdsAdmobPageUnit pageUnit = m_pageUnits.get(placementID);
                    adsReady = pageUnit != null && pageUnit.isReady();
                } break;
            }
        }
        return adsReady;
    }

    public static void loadAds(AdsGroupController.AdsType adsType, String placementID) {
        if (m_isInit) {
            switch (adsType) {
                // The unit is created with the stored activity and stored in the map before
                // startLoad, so a later show finds it even while the load is still running.
                // Repeated loads reuse the same unit.
                case Video: {
                    AdsAdmobVideoUnit videoUnit = m_videoUnits.get(placementID);
                    if (videoUnit == null) {
                        videoUnit = new AdsAdmobVideoUnit(m_activity, placementID);
                        m_videoUnits.put(placementID, videoUnit);
                    }
                    videoUnit.startLoad();
                } break;
                case Page: {
                    AdsAdmobPageUnit pageUnit = m_pageUnits.get(placementID);
                    if (pageUnit == null) {
                        pageUnit = new AdsAdmobPageUnit(m_activity, placementID);
                        m_pageUnits.put(placementID, pageUnit);
                    }
                    pageUnit.startLoad();
                } break;
            }
        }
    }

    public static void showAds(AdsGroupController.AdsType adsType, int unitID, String placementID) {
        if (m_isInit) {
            switch (adsType) {
                case Video: {
                    AdsAdmobVideoUnit videoUnit = m_videoUnits.get(placementID);
                    if (videoUnit != null) {
                        videoUnit.startShow(unitID);
                    } else {
                        onAdsClosed(unitID, false, adsType);
                    }
                } break;
                case Page: {
                    AdsAdmobPageUnit pageUnit = m_pageUnits.get(placementID);
                    if (pageUnit != null) {
                        pageUnit.startShow(unitID);
                    } else {
                        onAdsClosed(unitID, false, adsType);
                    }
                }break;
            }
        }
    }

    public static void doAdsClose(AdsGroupController.AdsType adsType, String placementID) {
        if (!m_isInit) {

        }
    }

    /**
     * The three callbacks below forward to AdsGroupController without checking m_isInit.
     */
    public static void onAdsReady(String placementID)
    {
        AdsGroupController.onAdsReady(placementID);
    }

    public static void onAdsLoadError(String placementID, boolean isNoFill)
    {
        AdsGroupController.onAdsLoadError(placementID, isNoFill);
    }

    public static void onAdsClosed(int unitID, boolean success, AdsGroupController.AdsType adsType)
    {
        AdsGroupController.onAdsClosed(unitID, success, adsType);
    }

    /**
     * Clears the maps and m_isInit, so that the next activity's init rebuilds the state.
     */
    public static void destroy() {
        // Video-unit teardown is a static call on AdsAdmobVideoUnit. Page units are only removed
        // from their map.
        if (m_isInit) {
            m_isInit = false;
            m_activity = null;
            AdsAdmobVideoUnit.destroy();
            m_pageUnits.clear();
            m_videoUnits.clear();
        }
    }

    /**
     * Pause and resume act only on the video unit class, through its static methods.
     */
    public static void pause() {
        if (m_isInit) {
            AdsAdmobVideoUnit.pause();
        }
    }

    public static void resume() {
        if (m_isInit) {
            AdsAdmobVideoUnit.resume();
        }
    }
}
