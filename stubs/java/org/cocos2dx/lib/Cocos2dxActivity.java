/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is not rebuilt here): it loads
 * the game's native library as the engine does and gives the activity a GL thread of its own,
 * without a renderer.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";

    /** Tasks queued by runOnGLThread run in order on this one thread, never on the caller's. */
    private final ExecutorService mGLThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            String libName = info.metaData.getString("android.app.lib_name");
            System.loadLibrary(libName);
            Log.d(TAG, "loaded native library " + libName);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("activity not in the manifest", e);
        }
    }

    /**
     * There is no GL context, unlike the engine, which queues tasks to its GL view's renderer
     * thread.
     */
    public void runOnGLThread(Runnable runnable) {
        mGLThread.execute(runnable);
    }
}
