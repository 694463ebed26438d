/*
 * Forwards game analytics (custom events, payments and level progress) to the UMeng game analytics
 * SDK through static methods that share one stored Activity. init saves that Activity and
 * configures the SDK, so it must run before any other call. Event, payment and level calls are
 * posted to that Activity's UI thread and recorded later, not by the time the call returns.
 * onActivityResume and onActivityPause pass the same Activity to the SDK's session hooks.
 */
package sdk.group.statistics;

import android.app.Activity;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class StatisticsManager 
{
	final static boolean DEBUG_MODE = false;

	/**
	 * Set only by init; logEvent, logPay and the level methods call runOnUiThread on it, so before
	 * init they throw NullPointerException.
	 */
	static Activity gameActivity = null;
	static String TAG = "StatisticsManager";
	
	public static void init(Activity activity)
	{
		Log.d(TAG, "init(Activity activity)");

		gameActivity = activity;
		// The common SDK is configured first; the scenario type is then set before
		// UMGameAgent.init.
		UMConfigure.setLogEnabled(true);
        UMConfigure.init(gameActivity, "YOUR_UMENG_APP_KEY", "Google", UMConfigure.DEVICE_TYPE_PHONE, null);
		UMGameAgent.setScenarioType(gameActivity, MobclickAgent.EScenarioType.E_DUM_GAME);
		UMGameAgent.init(gameActivity);
	}
	
	public static void onActivityResume()
	{
		UMGameAgent.onResume(gameActivity);
	}
	
	public static void onActivityPause()
	{
		UMGameAgent.onPause(gameActivity);
	}
	
	private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
	
	/**
	 * A non-empty map sends name, map and value; a null or empty map sends the name only and drops
	 * value, e.g. ("buy", {"item":"sword"}, 5) records all three but ("start", null, 5) records
	 * just "start".
	 */
	public static void logEvent(final String eventName, final HashMap<String, String> map, final int value)
	{
		Log.d(TAG, "logEvent : " + eventName);
		
		// The runnable reads map when it runs, not now, so changes the caller makes to the map
		// after returning can reach the SDK.
		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				if (map != null && map.size() > 0)
				{
					Log.d(TAG, "found event map");
				
					for (Map.Entry<String, String> e : map.entrySet())
					{
						Log.d(TAG, "event["+e.getKey()+"] = "+e.getValue());
					}
					Log.d(TAG, "event value : " + value);
					UMGameAgent.onEventValue(gameActivity, eventName, map, value);
				}
				else
				{
					UMGameAgent.onEvent(gameActivity, eventName);
				}
			}
		});
	}
	
	public static void logPay(final double cashAmount)
	{
		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				Log.d(TAG, "logPay : " + cashAmount);
				// Only cashAmount varies; the other two arguments are the same on every call.
				UMGameAgent.pay(cashAmount, 0, 1);
			}
		});
	}
	
	/**
	 * Each level method posts exactly one SDK level call for levelId and does nothing else.
	 */
	public static void levelStart(final String levelId)
	{
		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				Log.d(TAG, "levelStart : " + levelId);
				UMGameAgent.startLevel(levelId);
			}
		});
	}
	
	public static void levelFail(final String levelId)
	{
		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				Log.d(TAG, "levelFail : " + levelId);
				UMGameAgent.failLevel(levelId);
			}
		});
	}
	
	public static void levelFinish(final String levelId)
	{
		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				Log.d(TAG, "levelFinish : " + levelId);
				UMGameAgent.finishLevel(levelId);
			}
		});
	}
	
}
