/*
 * Passes each call straight to android.util.Log at debug, info or error level, with no filtering
 * or formatting added.
 */
package com.u8.sdk.log;

/**
 * The SDK's log: writes to the device log under the given tag.
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
