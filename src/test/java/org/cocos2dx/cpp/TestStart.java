package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.LocalBillingStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Starts the game as the device does, with the store stand-in bound as its billing service. */
public final class TestStart {
    private TestStart() {
    }

    public static LocalBillingStore bindStore() {
        Application application = RuntimeEnvironment.getApplication();
        LocalBillingStore store = new LocalBillingStore(application);
        // The action and package must match the game's bind intent; otherwise the bind does not
        // reach this store.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "InAppBillingService"), store);
        return store;
    }

    /** AppActivity created, started and resumed. */
    public static ActivityController<AppActivity> startGame() {
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** Runs the main thread's pending work, then waits until the GL thread has run all queued before. */
    public static void idle(AppActivity activity) throws InterruptedException {
        // Main-thread work runs first, since it may queue GL work.
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch drained = new CountDownLatch(1);
        // The GL thread runs its queue in order, so once this latch counts down, all earlier work
        // has run.
        activity.runOnGLThread(drained::countDown);
        // Five seconds bounds a stuck GL thread, so the test fails instead of hanging.
        if (!drained.await(5, TimeUnit.SECONDS)) {
            throw new AssertionError("GL thread did not drain");
        }
        // The main looper is idled again for any work the GL tasks posted back to it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work of another thread, running the main thread's meanwhile. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // This polls every 10 ms for up to 1000 tries, about ten seconds. Each try idles the main
        // looper, so its callbacks can make the condition true.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in time");
        }
    }

    /** Every call that reached the native stand-in, as it logged them. */
    public static List<String> nativeCalls() {
        List<String> calls = new ArrayList<>();
        // Only log lines tagged GameNative count; ShadowLog.clear in a setup empties this list.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameNative")) {
            calls.add(item.msg);
        }
        return calls;
    }
}
