/*
 * A thin wrapper over android.util.Log: trace and info take any values and print them separated by
 * spaces.
 */
package com.zalvetia.sdk.utils;

import android.util.Log;

/**
 * Logs the pre-login steps: each value of a line joined with spaces.
 */
public class LogUtil {

    /** Carrier answers and other detail, at verbose level. */
    public static void trace(String tag, Object... values) {
        Log.v(tag, join(values));
    }

    public static void info(String tag, Object... values) {
        Log.i(tag, join(values));
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    private static String join(Object[] values) {
        StringBuilder line = new StringBuilder();
        for (Object value : values) {
            // Checked on length, so an empty first value adds no separator: ("", "x") gives "x".
            if (line.length() > 0) {
                line.append(' ');
            }
            // append(Object) writes null as "null", so ("answer", 7, null) gives "answer 7 null".
            line.append(value);
        }
        return line.toString();
    }
}
