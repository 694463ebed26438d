/*
 * Dispatches ad requests from native code to per-network controllers and reports their results
 * back to native code through PlatformBridge. init must run first: it stores the activity, queues
 * initNative on the GL thread and sets up PlatformBridge. Integer codes are mapped to AdsPlatform
 * and AdsType, and then the load, show, close, destroy and network-init work is posted to the UI
 * thread. isAdsReady instead queries its controller directly on the caller's thread. A shared
 * volatile flag is raised while a page or video ad is being shown and can be read through
 * isCancelPlatformCallNativeAds.
 */
package com.ralvemex.lib.ads;

import android.app.Activity;
import android.util.Log;

import com.ralvemex.lib.PlatformBridge;
import com.ralvemex.lib.ads.admob.AdsAdmobController;
import com.ralvemex.lib.ads.applovin.AdsAppLovinController;
import com.ralvemex.lib.ads.facebook.AdsFacebookController;

import org.cocos2dx.cpp.AppActivity;

import java.util.concurrent.atomic.AtomicInteger;

public class AdsGroupController {
    /**
     * Only Facebook, Admob and Applovin have cases in the dispatch switches below, so the other
     * values fall through every switch with no action.
     */
    public enum AdsPlatform {
        Facebook,
        Admob,
        Vungle,
        Unity,
        Mobvista,
        IronSource,
        Applovin
    }

    /**
     * Only Video and Page change the cancel flag here; Native and Other are simply passed on to
     * the controllers.
     */
    public enum AdsType {
        Video,
        Page,
        Native,
        Other
    }

    /**
     * Set by init and cast to AppActivity there, so the activity must be an AppActivity. The
     * UI-thread methods below call runOnUiThread on it, so they need init first.
     */
    private static Activity m_activity = null;
    /**
     * Raised by showAds and lowered by a delayed write from onAdsClosed; volatile, so the sleeping
     * writer thread and readers on other threads see the latest value.
     */
    private static volatile boolean m_isCancelPlatformCallNativeAds = false;
    /**
     * Counts every write request to the flag, immediate or delayed; a delayed write compares
     * against it to see whether it has been superseded.
     */
    private static final AtomicInteger m_cancelFlagWrites = new AtomicInteger();

    private static native void initNative();

    public static void init(Activity activity)
    {
        Log.d("AdsGroupController", "init");
        m_activity = activity;
        ((AppActivity)m_activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                initNative();
            }
        });
        PlatformBridge.init((AppActivity)activity);
    }

    /**
     * Runs on the caller's thread, unlike load and show. A platform with no case returns false;
     * for example, code 3 maps to Vungle and gives false.
     */
    public static boolean isAdsReady(int _platform, int _adsType, String placementID) {
        AdsPlatform platform = _convertToAdsPlatform(_platform);
        AdsType adsType = _convertToAdsType(_adsType);

        boolean adsReady = false;

        switch (platform) {
            case Facebook:
                adsReady = AdsFacebookController.isAdsReady(adsType, placementID);
                break;
            case Admob:
                adsReady = AdsAdmobController.isAdsReady(adsType, placementID);
                break;
            case Applovin:
                adsReady = AdsAppLovinController.isAdsReady(adsType, placementID);
                break;
        }

        return adsReady;
    }

    public static void loadAds(final int _platform, final int _adsType, final String placementID) {
        Log.d("AdsGroupController", "loadAds");
        // The integer codes are converted inside the posted task, so the conversion also happens
        // on the UI thread.
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdsPlatform platform = _convertToAdsPlatform(_platform);
                AdsType adsType = _convertToAdsType(_adsType);

                switch (platform) {
                    case Facebook:
                        AdsFacebookController.loadAds(adsType, placementID);
                        break;
                    case Admob:
                        AdsAdmobController.loadAds(adsType, placementID);
                        break;
                    case Applovin:
                        AdsAppLovinController.loadAds(adsType, placementID);
                        break;
                }
            }
        });
    }

    /**
     * Only Facebook has a destroy path; for every other platform this call has no effect.
     */
    public static void destroyAds(final int _platform, final int _adsType, final String placementID) {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdsPlatform platform = _convertToAdsPlatform(_platform);
                AdsType adsType = _convertToAdsType(_adsType);

                switch (platform) {
                    case Facebook:
                        AdsFacebookController.destroyAds(adsType, placementID);
                        break;
                }
            }
        });
    }

    public static void showAds(final int _platform, final int _adsType, final int unitID, final String placementID) {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdsPlatform platform = _convertToAdsPlatform(_platform);
                AdsType adsType = _convertToAdsType(_adsType);

                // The flag is set with delay 0, so it is raised before the ad reaches its
                // controller and before any close callback can lower it.
                if (adsType == AdsType.Page || adsType == AdsType.Video) {
                    setCancelPlatformCallNativeAds(true, 0);
                }

                switch (platform) {
                    case Facebook:
                        AdsFacebookController.showAds(adsType, unitID, placementID);
                        break;
                    case Admob:
                        AdsAdmobController.showAds(adsType, unitID, placementID);
                        break;
                    case Applovin:
                        AdsAppLovinController.showAds(adsType, unitID, placementID);
                        break;
                }
            }
        });
    }

    public static void showAdsScene(String adsScene) {
        // The scene name travels as the string argument, and the int argument is fixed at 0.
        PlatformBridge.callNative("showAdsScene", 0, adsScene);
    }

    public static void doAdsClose(final int _platform, final int _adsType, final String placementID) {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdsPlatform platform = _convertToAdsPlatform(_platform);
                AdsType adsType = _convertToAdsType(_adsType);

                switch (platform) {
                    case Facebook:
                        AdsFacebookController.doAdsClose(adsType, placementID);
                        break;
                    case Admob:
                        AdsAdmobController.doAdsClose(adsType, placementID);
                        break;
                    case Applovin:
                        AdsAppLovinController.doAdsClose(adsType, placementID);
                        break;
                }
            }
        });
    }

    public static void onAdsReady(String placementID) {
        PlatformBridge.callNative("onAdsReady", 0, placementID);
    }

    public static void onAdsLoadError(String placementID, boolean isNoFill) {
        // The no-fill case is encoded in the int argument, as 1 for no fill and 0 otherwise.
        PlatformBridge.callNative("onAdsLoadError", isNoFill ? 1 : 0, placementID);
    }

    public static void onAdsClosed(int unitID, boolean success, AdsType adsType)
    {
        // Lowers the flag only after 500 ms. If another show raises it in between, this lowering
        // is dropped.
        if (adsType == AdsType.Page || adsType == AdsType.Video) {
            setCancelPlatformCallNativeAds(false, 500);
        }

        // unitID travels in the int argument, and success travels as the string "1" or "0".
        PlatformBridge.callNative("onAdsClosed", unitID, success ? "1" : "0");
    }

    /**
     * The adsType is not used. Facebook init ignores the app ID.
     */
    public static void doAdsInit(final int _platform, final int _adsType, final String _appID) {
        Log.d("AdsGroupController", "doAdsInit");
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Admob and Applovin receive the app ID. Facebook receives only the activity.
                AdsPlatform platform = _convertToAdsPlatform(_platform);
                switch (platform) {
                    case Facebook:
                        Log.d("doAdsInit", "Facebook");
                        AdsFacebookController.init(m_activity);
                        break;
                    case Admob:
                        Log.d("doAdsInit", "Admob");
                        AdsAdmobController.init(m_activity, _appID);
                        break;
                    case Applovin:
                        Log.d("doAdsInit", "Applovin");
                        AdsAppLovinController.init(m_activity, _appID);
                        break;
                }
            }
        });
    }

    /**
     * With delay 0 the flag is set synchronously. Any other delay spawns a thread that sleeps and
     * then sets it, unless another write came meanwhile: a pending false never overwrites a newer
     * true.
     */
    public static void setCancelPlatformCallNativeAds(final boolean value, final int delayMilliseconds) {
        // Every call increments the counter, so an immediate write also supersedes any delayed
        // write still sleeping.
        final int write = m_cancelFlagWrites.incrementAndGet();
        if (delayMilliseconds == 0) {
            m_isCancelPlatformCallNativeAds = value;
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(delayMilliseconds);
                        // Example: showAds writes true at count 5, and onAdsClosed schedules false
                        // at count 6. If another showAds writes true at count 7 within 500 ms, the
                        // sleeper sees 7, not 6, and skips its write.
                        if (m_cancelFlagWrites.get() == write) {
                            m_isCancelPlatformCallNativeAds = value;
                        }
                    } catch(InterruptedException e) {
                        // An interrupted sleeper never writes, so the flag keeps whatever value it
                        // had.
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    public static boolean isCancelPlatformCallNativeAds() {
        return m_isCancelPlatformCallNativeAds;
    }

    public static String getAdsSettingExtraArgs(String key) {
        // Calls native code synchronously on the caller's thread, not on the GL thread.
        return PlatformBridge.getNativeString("getAdsSettingExtraArgs", 0, key);
    }

    /**
     * destroy reaches all three network controllers, while pause and resume below reach only
     * Admob.
     */
    public static void destroy() {
        AdsFacebookController.destroy();
        AdsAdmobController.destroy();
        AdsAppLovinController.destroy();
    }

    public static void pause() {
        AdsAdmobController.pause();
    }

    public static void resume() {
        AdsAdmobController.resume();
    }

    /**
     * Codes 1 to 7 follow the enum order. Any other code, including 0 or a negative number, falls
     * back to Facebook; for example, 9 maps to Facebook.
     */
    private static AdsPlatform _convertToAdsPlatform(int platform) {
        AdsPlatform adsPlatform;

        switch (platform) {
            case 1:
                adsPlatform = AdsPlatform.Facebook;
                break;
            case 2:
                adsPlatform = AdsPlatform.Admob;
                break;
            case 3:
                adsPlatform = AdsPlatform.Vungle;
                break;
            case 4:
                adsPlatform = AdsPlatform.Unity;
                break;
            case 5:
                adsPlatform = AdsPlatform.Mobvista;
                break;
            case 6:
                adsPlatform = AdsPlatform.IronSource;
                break;
            case 7:
                adsPlatform = AdsPlatform.Applovin;
                break;
            default:
                adsPlatform = AdsPlatform.Facebook;
                break;
        }

        return adsPlatform;
    }

    /**
     * Maps 1 to Video, 2 to Page and 3 to Native; any other code becomes Other, which matches no
     * case in the Admob switches.
     */
    private static AdsType _convertToAdsType(int adsType) {
        AdsType type;

        switch (adsType) {
            case 1:
                type = AdsType.Video;
                break;
            case 2:
                type = AdsType.Page;
                break;
            case 3:
                type = AdsType.Native;
                break;
            default:
                type = AdsType.Other;
                break;
        }

        return type;
    }
}
