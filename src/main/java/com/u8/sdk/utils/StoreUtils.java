/*
 * Reads and writes ints in one private preferences file, named by PREFS_NAME.
 */
package com.u8.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept across starts in the app's private SharedPreferences.
 */
public class StoreUtils {

    private static final String PREFS_NAME = "u8_sdk_store";

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply writes to disk in the background, but a getInt made right after still sees the new
        // value from memory.
        prefs(context).edit().putInt(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
