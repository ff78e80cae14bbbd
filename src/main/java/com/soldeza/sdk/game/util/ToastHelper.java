/*
 * Shows msg as a short toast; Toast needs a thread with a Looper, so call this from the main
 * thread.
 */
package com.soldeza.sdk.game.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
