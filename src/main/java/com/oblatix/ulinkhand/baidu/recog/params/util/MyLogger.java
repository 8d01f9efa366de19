/*
 * Sends info and error messages to logcat. When a Handler has been set, each message is also
 * posted with obj set to "[TYPE]msg\n", so a screen can show a running log. The handler is static
 * and shared by every caller, and setHandler(null) stops the forwarding.
 */
package com.oblatix.ulinkhand.baidu.recog.params.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class MyLogger {
    private static final String TAG = "MyLogger";
    private static final String INFO = "INFO";
    private static final String ERROR = "ERROR";
    /**
     * Shared by all callers; null means messages go to logcat only.
     */
    private static Handler handler;
    private static final boolean ENABLE = true;

    public static void info(String msg) {
        if (ENABLE) {
            info(TAG, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (ENABLE) {
            log(INFO, tag, msg);
        }
    }

    public static void error(String msg) {
        if (ENABLE) {
            error(TAG, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (ENABLE) {
            log(ERROR, tag, msg);
        }
    }

    public static void setHandler(Handler handler) {
        MyLogger.handler = handler;
    }

    /**
     * type chooses the logcat level. Any other type skips logcat but still reaches the handler.
     */
    private static void log(String type, String tag, String msg) {
        if (type.equals(INFO)) {
            Log.i(tag, msg);
        } else if (type.equals(ERROR)) {
            Log.e(tag, msg);
        }

        if (handler != null) {
            // Only obj is set, so the receiving handler gets what as 0.
            Message message = Message.obtain();
            message.obj = "[" + type + "]" + msg + "\n";
            handler.sendMessage(message);
        }
    }

}
