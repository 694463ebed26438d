/*
 * Checks how PlatformBridge hands calls to native code. callNative and queryNativeEventOnGLThread
 * are queued to run later on the GL thread in the order made, while the getters answer on the
 * calling thread. Each test starts the game and clears the log, so TestStart.nativeCalls sees only
 * its own calls.
 */
package com.ralvemex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.TestStart;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class PlatformBridgeTest {
    private AppActivity activity;

    @Before
    public void startGameWithAnEmptyLog() throws InterruptedException {
        activity = TestStart.startGame().get();
        TestStart.idle(activity);
        ShadowLog.clear();
    }

    @Test
    public void callNativeIsQueuedOntoTheGLThreadInOrder() throws InterruptedException {
        // The GL thread is held on this latch to prove that the two bridge calls are queued, not
        // run at once; nothing may reach native code until it is released.
        CountDownLatch glBusy = new CountDownLatch(1);
        activity.runOnGLThread(() -> {
            try {
                glBusy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        PlatformBridge.callNative("onCoins", 30, "shop");
        PlatformBridge.queryNativeEventOnGLThread();
        assertTrue(TestStart.nativeCalls().isEmpty());

        glBusy.countDown();
        TestStart.idle(activity);
        // Once released and drained, the call queued first is logged first, and the query reaches
        // native code with null, 0 and null.
        assertEquals(List.of("callNativeVoid(onCoins, 30, shop)", "queryNativeEvent(null, 0, null)"),
                TestStart.nativeCalls());
    }

    @Test
    public void gettersAnswerAtOnceAndCallsBeforeInitAreDropped() throws InterruptedException {
        // The getters return at once with the native results: 0, "" and false here, each logged
        // with its arguments.
        assertEquals(0, PlatformBridge.getNativeInt("coins", 1, "a"));
        assertEquals("", PlatformBridge.getNativeString("name", 2, "b"));
        assertFalse(PlatformBridge.getNativeBool("vip", 3, "c"));
        assertEquals(List.of("getNativeInt(coins, 1, a)", "getNativeString(name, 2, b)", "getNativeBool(vip, 3, c)"),
                TestStart.nativeCalls());

        // With the bridge initialised with null, callNative must not reach native code, so the log
        // keeps only the three getter entries.
        PlatformBridge.init(null);
        PlatformBridge.callNative("dropped", 0, "");
        TestStart.idle(activity);
        assertEquals(3, TestStart.nativeCalls().size());
    }
}
