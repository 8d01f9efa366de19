/*
 * Loads the push-notification setting from shared preferences as a bit mask and turns it into one
 * static on/off switch per message source, with all switches on until getPushMessage runs.
 */
package com.oblatix.ulinkhand.service;

import android.content.Context;

import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.SharedUtils;

public class PushMessageManager {

    /**
     * Bit mask of enabled sources: 0x01 QQ, 0x02 WEIXI, 0x04 NOTE, 0x08 SINA, 0x10 CALL.
     */
    public static int push_message;
    public static boolean PUSH_QQ;
    public static boolean PUSH_WEIXI;
    public static boolean PUSH_NOTE;
    public static boolean PUSH_SINA;
    public static boolean PUSH_CALL;

    static  {
        PUSH_QQ = true;
        PUSH_WEIXI = true;
        PUSH_NOTE = true;
        PUSH_SINA = true;
        PUSH_CALL = true;
    }


    public static void getPushMessage(Context context) {
        // With no stored value, the default 31 (all five bits set) enables every source; a stored
        // 5 (0b00101) leaves only QQ and NOTE on.
        push_message = SharedUtils.getSPInt(context, context.getString(R.string.push_message), 31);

        // Every switch is reset to true first, so a source turned off by an earlier call comes
        // back on once its bit is set again.
        PUSH_QQ = true;
        PUSH_WEIXI = true;
        PUSH_NOTE = true;
        PUSH_SINA = true;
        PUSH_CALL = true;

        if ((push_message & 1) == 0) {
            PUSH_QQ = false;
        }

        if ((push_message & 2) == 0) {
            PUSH_WEIXI = false;
        }

        if ((push_message & 4) == 0) {
            PUSH_NOTE = false;
        }

        if ((push_message & 8) == 0) {
            PUSH_SINA = false;
        }

        if ((push_message & 0x10) == 0) {
            PUSH_CALL = false;
        }
    }
}
