package com.oblatix.ulinkhand;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.oblatix.ulinkhand.service.PushMessageManager;

/**
 * Holds the application context for classes that take none, and posts work to the main looper.
 */
public class MyApplication extends Application {
    /**
     * Set in onCreate and null before it, so getContext and postDelay work only once the
     * application has been created.
     */
    private static Context context;
    private static Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        // 读取保存的推送开关
        PushMessageManager.getPushMessage(this);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Runs the task on the main looper after the delay; callable from any thread.
     */
    public static void postDelay(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
