/*
 * Runs the shared load, show and close path for AdMob (code 2) with video and then page. Between
 * the two passes it checks that AdMob asked native code for both Vungle placement lists through
 * getAdsSettingExtraArgs.
 */
package com.ralvemex.lib.ads.admob;

import static org.junit.Assert.assertTrue;

import com.ralvemex.lib.ads.AdsGroupControllerTest;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.TestStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsAdmobControllerTest {

    @Test
    public void admobReadsTheVungleListsThenLoadsShowsAndCloses() throws InterruptedException {
        AppActivity activity = TestStart.startGame().get();
        AdsGroupControllerTest.loadShowAndClose(activity, 2, 1, "admob-video", 21);
        // Both lists are already requested during the video pass, before any page ad is loaded.
        assertTrue(TestStart.nativeCalls().contains("getNativeString(getAdsSettingExtraArgs, 0, VungleVideoPlacements)"));
        assertTrue(TestStart.nativeCalls().contains("getNativeString(getAdsSettingExtraArgs, 0, VunglePagePlacements)"));
        AdsGroupControllerTest.loadShowAndClose(activity, 2, 2, "admob-page", 22);
    }
}
