/*
 * Passes an address to the SDK's web screen and then starts that screen.
 */
package com.test.game.util;

import android.content.Context;
import android.content.Intent;

import com.soldeza.sdk.game.activity.User_WebView_Activity;
import com.soldeza.sdk.game.util.Constants;

public class XFUtil {

    /**
     * Opens the customer-service page at url in the SDK's web screen.
     */
    public static void customer(Context context, String url) {
        // The intent carries no extras, so the address goes through this static field and is
        // written before the screen starts.
        Constants.webView_URL = url;
        Intent intent = new Intent(context, User_WebView_Activity.class);
        context.startActivity(intent);
    }
}
