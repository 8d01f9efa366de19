/*
 * Stand-in for Baidu's TTS SDK (not served here): whether the engine logs to logcat.
 */
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {
    private static boolean printable;

    /**
     * The flag is never read, so this stub logs nothing either way, unlike Baidu's, which logs
     * when it is true.
     */
    public static void printable(boolean printable) {
        LoggerProxy.printable = printable;
    }
}
