/*
 * Starts the game as the manifest declares it and checks the startup chain. LaunchApplication must
 * be the application, and Cocos2dxActivity must log the cocos2dcpp library. initNative must be the
 * first native call, and exactly one service must be bound, which destroying the activity then
 * unbinds.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import game.launch.application.LaunchApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void theGameStartsFromTheManifestAndGoesThroughItsLifecycle() throws InterruptedException {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof LaunchApplication);
        // Binds the billing intent to a LocalBillingStore so the billing connection has a target
        // and can be counted.
        TestStart.bindStore();

        ActivityController<AppActivity> game = TestStart.startGame();
        AppActivity activity = game.get();
        TestStart.idle(activity);
        assertTrue(ShadowLog.getLogsForTag("Cocos2dxActivity").get(0).msg.endsWith("cocos2dcpp"));
        // Index 0 requires initNative to come before any other call to native code.
        assertEquals("initNative(null, 0, null)", TestStart.nativeCalls().get(0));
        assertEquals(1, shadowOf(application).getBoundServiceConnections().size());

        game.pause().stop().destroy();
        // The full pause, stop and destroy sequence unbinds the one connection made at startup.
        assertEquals(1, shadowOf(application).getUnboundServiceConnections().size());
    }
}
