/*
 * Routes calls between Java and native code through a stored activity. init stores the activity.
 * callNative and queryNativeEventOnGLThread post their native call onto that activity's GL thread.
 * The getNative methods are native functions that run directly on the caller's thread.
 */
package com.ralvemex.lib;

import org.cocos2dx.cpp.AppActivity;

public class PlatformBridge {

    private static AppActivity m_MainActivity = null;

    public static void init(AppActivity activity) {
        m_MainActivity = activity;
    }

    /**
     * Does nothing when init has not run yet, so calls made before init are dropped rather than
     * queued.
     */
    public static void callNative(final String name, final int arg, final String arg2) {
        if (m_MainActivity != null) {
            m_MainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    callNativeVoid(name, arg, arg2);
                }
            });
        }
    }

    /**
     * Needs init to have run first, because m_MainActivity is used here with no null check.
     */
    public static void queryNativeEventOnGLThread() {
        m_MainActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
               queryNativeEvent();
            }
        });
    }

    private static native void callNativeVoid(String name, int arg, String arg2);
    public static native int getNativeInt(String name, int arg, String arg2);
    public static native String getNativeString(String name, int arg, String arg2);
    public static native boolean getNativeBool(String name, int arg, String arg2);
    private static native void queryNativeEvent();
}
