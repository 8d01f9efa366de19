/*
 * Formats a count of seconds as clock text and a count of metres as distance text.
 */
package com.oblatix.ulinkhand.ui.hud.utils;

public class FormatTool {
    //定义常量
    private static final int HOURS = 60 * 60;
    private static final int MINUTES = 60;
    private static final int KM = 1000;

    /**
     * 传入秒数,返回时间字符串
     * @param t
     * @return
     */
    public static String longTimeToStr( int t) {
        int hours = t / HOURS;
        int minutes = (t % HOURS) / MINUTES;
        int seconds = t % MINUTES;
        // Hours appear only when nonzero and are not padded: 3725 gives 1, 2 and 5, so "1:02:05",
        // and 65 gives "01:05".
        return (hours != 0 ? hours + ":" : "") +
                (minutes < 10 ? "0" + minutes : minutes + "") + ":" +
                (seconds < 10 ? "0" + seconds : seconds + "");
    }

    /**
     * 传入距离,返回字符串
     * @param t
     * @return
     */
    public static String longDistanceToStr(int t){
        int km = t / KM;
        int m = t % KM/10;
        // The expression t % KM / 10 keeps two truncated decimals: 1234 gives "1.23km", 1005 gives
        // "1.00km" and 999 gives "999m".
        return (km > 0?km+"."+(m < 10 ? "0" + m : "" + m)+"km":t+"m");
    }
}
