package org.cocos2dx.cpp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's start under Robolectric, its host here: README's start command runs it alone. Not a
 * test: its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void start() throws InterruptedException {
        System.out.println("Application created: " + org.robolectric.RuntimeEnvironment.getApplication().getClass().getName());
        // The store is bound before the start so that the game finds a billing service, as it
        // would on a device.
        TestStart.bindStore();
        // setup runs create, start and resume, and idle then drains both threads.
        AppActivity activity = TestStart.startGame().get();
        TestStart.idle(activity);
        System.out.println("Activity created, started and resumed: " + activity.getClass().getName());
    }
}
