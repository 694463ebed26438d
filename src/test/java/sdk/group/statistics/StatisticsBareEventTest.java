/*
 * Checks that StatisticsManager.logEvent with null or empty attributes sends a plain Umeng event,
 * without the __ct__ count that the value 5 adds when attributes are present. It is a class of its
 * own because Umeng keeps the first context it is given.
 */
package sdk.group.statistics;

import static org.junit.Assert.assertTrue;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.TestStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class StatisticsBareEventTest {

    @Test
    public void anEventWithoutAttributesIsSentBareWithoutItsValue() throws InterruptedException {
        ActivityController<AppActivity> game = TestStart.startGame();
        StatisticsManager.logEvent("open_shop", null, 5);
        StatisticsManager.logEvent("open_map", new HashMap<>(), 5);

        // Waits for both events whose ids match open_*, stored once the activity pauses.
        for (String event : StatisticsManagerTest.umengEvents(game, "open_*", 2)) {
            assertTrue(event, event.startsWith("{\"id\":\"open_") && !event.contains("__ct__"));
        }
    }
}
