/*
 * Typed getters and setters over one private preferences file; every call looks the file up again
 * from the context it is given.
 */
package com.zalvetia.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one-key login's stored settings and pre-login results (keys cl_jm_*).
 */
public class SharedPrefs {
    private static final String NAME = "zalvetia_one_key";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes in the background, so the value may not be on disk when this returns, but
        // reads see it at once.
        preferences(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        // getLong throws ClassCastException if the key holds another type.
        return preferences(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }
}
