/*
 * Wraps android.util.Log so each level writes only while the shared isShow flag is true.
 */
package com.oblatix.ulinkhand;

import android.util.Log;

public class LogTool {
    private static final boolean DEVELOPMENT_MODE = true;
    private static final boolean ONLINE_MODE = false;
    /**
     * Public static and non-final, so any code can switch logging on or off at runtime; it starts
     * false, so nothing is logged until it is set.
     */
    public static boolean isShow;

    public static void v(String tag, String msg) {
        if (isShow) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isShow) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isShow) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isShow) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isShow) {
            Log.e(tag, msg);
        }
    }

    public static void wtf(String tag, String msg) {
        if (isShow) {
            Log.wtf(tag, msg);
        }
    }
}
