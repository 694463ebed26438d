/*
 * Starts AppsFlyer attribution tracking and Bugly crash reporting once, when the application
 * process is created and after the multidex base class has set itself up.
 */
package game.launch.application;

import android.support.multidex.MultiDexApplication;

import com.appsflyer.AppsFlyerLib;
import com.tencent.bugly.crashreport.CrashReport;

public class LaunchApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        AppsFlyerLib.getInstance().startTracking(this, "YOUR_APPSFLYER_DEV_KEY");

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }
}
