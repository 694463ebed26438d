/*
 * Drives the ad layer through its static entry points (doAdsInit, loadAds, showAds and the
 * readiness checks) and reads from the log what reached native code. Networks and ad types are
 * passed as the integer codes native code uses. Closing an ad sets a cancel flag that a delayed
 * task clears about half a second later. Tests therefore wait for that clear before ending, or it
 * would land in the next test. loadShowAndClose is shared with the AdMob test.
 */
package com.ralvemex.lib.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.TestStart;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Ads driven through AdsGroupController's static calls, as the native game makes them. */
@RunWith(RobolectricTestRunner.class)
public class AdsGroupControllerTest {
    /**
     * 0 and other unknown network codes fall back to Facebook, as
     * unknownCodesFallBackToFacebookAndToNoType checks.
     */
    static final int FACEBOOK = 1, ADMOB = 2, APPLOVIN = 7;
    /**
     * An unknown type such as 9 maps to no type and loads nothing.
     */
    static final int VIDEO = 1, PAGE = 2;

    private ActivityController<AppActivity> game;
    private AppActivity activity;

    @Before
    public void startGame() throws InterruptedException {
        // The controller is kept so a test can drive the activity through pause, stop and destroy.
        game = TestStart.startGame();
        activity = game.get();
        TestStart.idle(activity);
        // Clearing the log here leaves only what the test itself causes in nativeCalls.
        ShadowLog.clear();
    }

    /** Loads, shows and closes one placement of the network, checking what reaches native code. */
    public static void loadShowAndClose(AppActivity activity, int platform, int type, String placement, int unitID)
            throws InterruptedException {
        // The app id is derived from the code, for example "app-1" for Facebook.
        AdsGroupController.doAdsInit(platform, type, "app-" + platform);
        AdsGroupController.loadAds(platform, type, placement);
        // Idle lets the load callbacks run before the log is read. The ready call carries unit 0
        // and the placement.
        TestStart.idle(activity);
        assertTrue(TestStart.nativeCalls().contains("callNativeVoid(onAdsReady, 0, " + placement + ")"));
        assertTrue(AdsGroupController.isAdsReady(platform, type, placement));

        AdsGroupController.showAds(platform, type, unitID, placement);
        // showAds sets the cancel flag at once, on the calling thread.
        assertTrue(AdsGroupController.isCancelPlatformCallNativeAds());
        TestStart.idle(activity);
        // A close after a show carries the unit ID and 1; a failed show closes with 0 instead.
        assertTrue(TestStart.nativeCalls().contains("callNativeVoid(onAdsClosed, " + unitID + ", 1)"));
        // Showing consumes the loaded ad, so the placement is not ready again until it is
        // reloaded.
        assertFalse(AdsGroupController.isAdsReady(platform, type, placement));
        TestStart.await(() -> !AdsGroupController.isCancelPlatformCallNativeAds());
    }

    @Test
    public void facebookLoadsShowsAndCloses() throws InterruptedException {
        // Each type gets its own placement and unit ID, so a log entry from the first pass cannot
        // satisfy the second.
        loadShowAndClose(activity, FACEBOOK, VIDEO, "fb-video", 11);
        loadShowAndClose(activity, FACEBOOK, PAGE, "fb-page", 12);
    }

    @Test
    public void appLovinLoadsShowsAndCloses() throws InterruptedException {
        loadShowAndClose(activity, APPLOVIN, VIDEO, "al-video", 71);
        loadShowAndClose(activity, APPLOVIN, PAGE, "al-page", 72);
    }

    @Test
    public void anEmptyPlacementFailsAsNoFillOnEveryNetwork() throws InterruptedException {
        for (int platform : new int[] {FACEBOOK, ADMOB, APPLOVIN}) {
            for (int type : new int[] {VIDEO, PAGE}) {
                AdsGroupController.doAdsInit(platform, type, "");
                AdsGroupController.loadAds(platform, type, "");
                TestStart.idle(activity);
                List<String> calls = TestStart.nativeCalls();
                // Getter queries for extra ad settings are removed, so only the load outcome is
                // compared.
                calls.removeIf(call -> call.startsWith("getNativeString(getAdsSettingExtraArgs"));
                // Every pair must give exactly one load error with code 1 and an empty placement.
                // The message names the failing pair, for example "2/1".
                assertEquals(platform + "/" + type, List.of("callNativeVoid(onAdsLoadError, 1, )"), calls);
                // The log is cleared after each pair, so the next pair's check sees only its own
                // calls.
                ShadowLog.clear();
            }
        }
    }

    @Test
    public void aShowOfAPlacementNeverLoadedClosesWithFailure() throws InterruptedException {
        int unitID = 40;
        for (int platform : new int[] {FACEBOOK, ADMOB, APPLOVIN}) {
            AdsGroupController.doAdsInit(platform, VIDEO, "");
            // Pre-increment gives units 41, 42 and 43 for the three networks, each closing with 0.
            AdsGroupController.showAds(platform, VIDEO, ++unitID, "never-loaded");
            TestStart.idle(activity);
            assertTrue(TestStart.nativeCalls().contains("callNativeVoid(onAdsClosed, " + unitID + ", 0)"));
        }
        // Outlasts the delayed clears of the cancel flag, which would land in the next test.
        Thread.sleep(600);
    }

    @Test
    public void aShowOfAPlacementWhoseLoadFailedClosesWithFailure() throws InterruptedException {
        int unitID = 50;
        for (int platform : new int[] {FACEBOOK, ADMOB, APPLOVIN}) {
            for (int type : new int[] {VIDEO, PAGE}) {
                AdsGroupController.doAdsInit(platform, type, "");
                AdsGroupController.loadAds(platform, type, "");
                TestStart.idle(activity);
                // Units run from 51 to 56 over the six network and type pairs.
                AdsGroupController.showAds(platform, type, ++unitID, "");
                TestStart.idle(activity);
                assertTrue(platform + "/" + type, TestStart.nativeCalls().contains("callNativeVoid(onAdsClosed, " + unitID + ", 0)"));
            }
        }
        // Waits for the last delayed clear of the cancel flag before the test ends.
        TestStart.await(() -> !AdsGroupController.isCancelPlatformCallNativeAds());
    }

    @Test
    public void theNextActivityLoadsOnEveryNetworkAfterTheFirstIsDestroyed() throws InterruptedException {
        for (int platform : new int[] {FACEBOOK, ADMOB, APPLOVIN}) {
            AdsGroupController.doAdsInit(platform, VIDEO, "app-" + platform);
            AdsGroupController.loadAds(platform, VIDEO, "before-" + platform);
        }
        // The first activity is destroyed while its loads are pending. The second activity's init
        // must then let every network load again.
        game.pause().stop().destroy();
        activity = TestStart.startGame().get();
        for (int platform : new int[] {FACEBOOK, ADMOB, APPLOVIN}) {
            AdsGroupController.doAdsInit(platform, VIDEO, "app-" + platform);
            AdsGroupController.loadAds(platform, VIDEO, "after-" + platform);
            TestStart.idle(activity);
            assertTrue(TestStart.nativeCalls().contains("callNativeVoid(onAdsReady, 0, after-" + platform + ")"));
        }
    }

    @Test
    public void theCancelFlagHoldsForHalfASecondAfterAClose() throws InterruptedException {
        AdsGroupController.onAdsClosed(5, true, AdsGroupController.AdsType.Page);
        // Sets the flag by hand, so the following video close is what schedules the clear.
        AdsGroupController.setCancelPlatformCallNativeAds(true, 0);
        AdsGroupController.onAdsClosed(5, true, AdsGroupController.AdsType.Video);
        assertTrue(AdsGroupController.isCancelPlatformCallNativeAds());
        Thread.sleep(300);
        // At 300 ms the flag still holds; the await then sees the delayed clear land.
        assertTrue(AdsGroupController.isCancelPlatformCallNativeAds());
        TestStart.await(() -> !AdsGroupController.isCancelPlatformCallNativeAds());

        AdsGroupController.setCancelPlatformCallNativeAds(true, 0);
        // A failed close of a Native ad schedules no clear. After 600 ms the flag is still set, so
        // it is reset by hand to keep it out of other tests.
        AdsGroupController.onAdsClosed(6, false, AdsGroupController.AdsType.Native);
        Thread.sleep(600);
        assertTrue(AdsGroupController.isCancelPlatformCallNativeAds());
        AdsGroupController.setCancelPlatformCallNativeAds(false, 0);
    }

    @Test
    public void unknownCodesFallBackToFacebookAndToNoType() throws InterruptedException {
        AdsGroupController.doAdsInit(0, VIDEO, "");
        AdsGroupController.loadAds(0, VIDEO, "fallback");
        AdsGroupController.loadAds(FACEBOOK, 9, "other-type");
        TestStart.idle(activity);
        // Code 0 behaved as Facebook, since readiness is asked for with FACEBOOK.
        assertTrue(AdsGroupController.isAdsReady(FACEBOOK, VIDEO, "fallback"));
        // Type 9 loaded nothing, so the fallback's ready call is the only native call.
        assertEquals(1, TestStart.nativeCalls().size());
        assertFalse(AdsGroupController.isAdsReady(FACEBOOK, 9, "other-type"));
    }

    @Test
    public void facebookDestroyAdsDropsTheUnitAndScenesReachNative() throws InterruptedException {
        AdsGroupController.doAdsInit(FACEBOOK, PAGE, "");
        AdsGroupController.loadAds(FACEBOOK, PAGE, "fb-dropped");
        TestStart.idle(activity);
        // destroyAds drops the loaded unit. The close that follows targets a placement that no
        // longer exists.
        AdsGroupController.destroyAds(FACEBOOK, PAGE, "fb-dropped");
        AdsGroupController.doAdsClose(FACEBOOK, PAGE, "fb-dropped");
        AdsGroupController.showAdsScene("shop");
        TestStart.idle(activity);
        assertFalse(AdsGroupController.isAdsReady(FACEBOOK, PAGE, "fb-dropped"));
        // showAdsScene forwards the scene name to native code with 0 as its int argument.
        assertTrue(TestStart.nativeCalls().contains("callNativeVoid(showAdsScene, 0, shop)"));
    }
}
