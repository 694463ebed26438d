/*
 * Checks that StatisticsManager's events, payments and level tracking reach Umeng. It does so by
 * reading the events Umeng writes to its local database once the activity pauses.
 */
package sdk.group.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;


import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.TestStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {

    /**
     * The events named so that Umeng has taken in, as it stores them for sending once the activity
     * pauses. Umeng keeps the first context that it is given: one test a class, each in its own JVM.
     */
    static List<String> umengEvents(ActivityController<AppActivity> game, String names, int count)
            throws InterruptedException {
        game.pause();
        // The database is read directly by its file name in the app's database directory.
        File database = game.get().getDatabasePath("ua.db");
        List<String> events = new ArrayList<>();
        TestStart.await(() -> {
            // Cleared on each poll, so a retry does not add the same rows twice.
            events.clear();
            // Opened read-only. The GLOB pattern matches event ids, so "open_*" covers open_shop
            // and open_map, and "*" covers everything.
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor rows = db.rawQuery("SELECT __s FROM __et WHERE __e GLOB ?", new String[] {names})) {
                while (rows.moveToNext()) {
                    events.add(rows.getString(0));
                }
            } catch (SQLiteException notYetWritten) {
                // The database or table may not exist yet, so polling continues.
                return false;
            }
            // Done once at least count rows are found; more may be returned.
            return events.size() >= count;
        });
        return events;
    }

    @Test
    public void eventsPayAndLevelsReachUmeng() throws InterruptedException {
        ActivityController<AppActivity> game = TestStart.startGame();
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("item", "shield");
        // With attributes present, the value 5 is sent as "__ct__":5.
        StatisticsManager.logEvent("buy_item", attributes, 5);
        // 4.99 reaches Umeng as "cash":499.
        StatisticsManager.logPay(4.99);
        StatisticsManager.levelStart("level_3");
        StatisticsManager.levelFail("level_3");
        StatisticsManager.levelStart("level_3");
        StatisticsManager.levelFinish("level_3");

        String events = String.join("\n", umengEvents(game, "*", 4));
        assertTrue(events, events.contains("\"id\":\"buy_item\"") && events.contains("\"__ct__\":5")
                && events.contains("\"item\":\"shield\""));
        assertTrue(events, events.contains("\"id\":\"pay\"") && events.contains("\"cash\":499"));
        // Splitting with -1 keeps trailing empty parts, so length minus one counts every
        // occurrence; level_3 must appear exactly twice.
        assertEquals(events, 2, events.split("\"level\":\"level_3\"", -1).length - 1);
    }
}
