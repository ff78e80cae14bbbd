package com.soldeza.sdk.game.util;

import android.content.Context;

/**
 * SDK 自己的小设置（如是否已同意协议）。
 */
public class StoreUtils {

    private static final String PREFS_NAME = "tfy_store";

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
}
