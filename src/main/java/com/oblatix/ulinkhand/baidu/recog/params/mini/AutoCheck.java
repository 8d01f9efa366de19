/*
 * Checks on a new background thread whether recognition can run: that a recognition service
 * exists, that RECORD_AUDIO is granted and, unless offline is enabled, INTERNET too. Each problem
 * is appended as a line to errorMessage. When the checks are done it sends itself to the handler
 * as message AUTO_CHECK_DONE, and the receiver reads the collected text with obtainErrorMessage.
 */
package com.oblatix.ulinkhand.baidu.recog.params.mini;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.speech.SpeechRecognizer;
import android.support.v4.content.ContextCompat;

import java.util.Map;

/**
 * Checks that recognition can run, then hands itself to the handler as message 100.
 */
public class AutoCheck {
    public static final int AUTO_CHECK_DONE = 100;

    private final Context context;
    private final Handler handler;
    private final boolean enableOffline;
    /**
     * Filled under the object's lock, and read under the same lock by obtainErrorMessage.
     */
    private final StringBuilder errorMessage = new StringBuilder();

    public AutoCheck(Context context, Handler handler, boolean enableOffline) {
        this.context = context;
        this.handler = handler;
        this.enableOffline = enableOffline;
    }

    public void checkAsr(final Map<String, Object> params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Holding the lock while appending, with the message sent only after the lock is
                // released, lets the reader on the handler thread see the complete text.
                synchronized (AutoCheck.this) {
                    if (!SpeechRecognizer.isRecognitionAvailable(context)) {
                        errorMessage.append("没有可用的语音识别服务\n");
                    }
                    check(Manifest.permission.RECORD_AUDIO);
                    // An offline recognizer needs no network, so INTERNET is checked only when
                    // offline is not enabled.
                    if (!enableOffline) {
                        check(Manifest.permission.INTERNET);
                    }
                }
                // The checker itself is the message object, so the handler can cast msg.obj back
                // and call obtainErrorMessage.
                Message message = Message.obtain(handler, AUTO_CHECK_DONE, AutoCheck.this);
                handler.sendMessage(message);
            }
        }).start();
    }

    private void check(String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            errorMessage.append("缺少权限 ").append(permission).append('\n');
        }
    }

    /**
     * 检查发现的问题，没有问题时为空
     */
    public synchronized String obtainErrorMessage() {
        return errorMessage.toString();
    }
}
