/*
 * Stand-in for TapTap SDK's com.tds.common.utils.TapGameUtil: opens the game's page in the TapTap
 * client app (package com.taptap) when it is installed.
 */
package com.tds.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class TapGameUtil {

    private static final String TAPTAP_PACKAGE = "com.taptap";

    /** Opens the game's review page in TapTap; false when TapTap is not installed. */
    public static boolean openReviewInTapTap(Activity activity, String appId) {
        return openInTapTap(activity, "taptap://taptap.com/app?app_id=" + appId + "&tab_name=review");
    }

    /** Opens the game's page in TapTap to update it; false when TapTap is not installed. */
    public static boolean updateGameAndFailToWebInTapTap(Activity activity, String appId) {
        return openInTapTap(activity, "taptap://taptap.com/app?app_id=" + appId);
    }

    private static boolean openInTapTap(Activity activity, String uri) {
        try {
            activity.getPackageManager().getPackageInfo(TAPTAP_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(TAPTAP_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        return true;
    }
}
