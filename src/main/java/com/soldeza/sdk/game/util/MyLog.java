package com.soldeza.sdk.game.util;

import android.util.Log;

/**
 * SDK 日志：只在设置 TFY_DEBUG 打开时输出。
 */
public class MyLog {

    public static boolean debug = false;

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
