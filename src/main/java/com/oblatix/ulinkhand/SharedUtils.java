/*
 * Every accessor opens the same private preferences file, so all keys share one namespace. Reads
 * take a default for absent keys, and every write is committed synchronously on the calling thread
 * before the method returns.
 */
package com.oblatix.ulinkhand;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings, all in one preferences file.
 */
public class SharedUtils {
    /**
     * Changing this name would make all settings already stored under the old file unreadable.
     */
    private static final String SHARED_NAME = "ulinkhand";

    private static SharedPreferences getShared(Context context) {
        return context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call returns a fresh editor; its changes take effect only once it is committed or
     * applied.
     */
    public static SharedPreferences.Editor getSharedEdit(Context context) {
        return getShared(context).edit();
    }

    public static String getSPString(Context context, String key, String defValue) {
        return getShared(context).getString(key, defValue);
    }

    /**
     * A null value removes the key, so a later read gets its default again.
     */
    public static void putSPString(Context context, String key, String value) {
        if (value == null) {
            // Removing rather than storing null means getSPString returns the caller's default,
            // e.g. getSPString(ctx, k, "x") gives "x".
            getSharedEdit(context).remove(key).commit();
        } else {
            // commit writes to disk before returning; its success result is ignored.
            getSharedEdit(context).putString(key, value).commit();
        }
    }

    public static int getSPInt(Context context, String key, int defValue) {
        return getShared(context).getInt(key, defValue);
    }

    public static void putSPInt(Context context, String key, int value) {
        getSharedEdit(context).putInt(key, value).commit();
    }

    public static long getSPLong(Context context, String key, long defValue) {
        return getShared(context).getLong(key, defValue);
    }

    public static void putSPLong(Context context, String key, long value) {
        getSharedEdit(context).putLong(key, value).commit();
    }

    public static boolean getSPBoolean(Context context, String key, boolean defValue) {
        return getShared(context).getBoolean(key, defValue);
    }

    public static void putSPBoolean(Context context, String key, boolean value) {
        getSharedEdit(context).putBoolean(key, value).commit();
    }
}
