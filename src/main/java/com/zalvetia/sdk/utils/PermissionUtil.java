/*
 * Tells whether runtime permissions are granted and, for each one missing, logs whether the app
 * declared it at all. init must run first to load the declared set. Before that, or if reading the
 * package fails, every missing permission is logged as not declared.
 */
package com.zalvetia.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Reports the permissions the pre-login needs but does not hold; a missing one is logged, the
 * carrier then answers as it can.
 */
public class PermissionUtil {
    /** The permissions the app declares in its manifest, read by init. */
    private static Set<String> declared = Collections.emptySet();

    public static void init(Context context) {
        try {
            String[] requested = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            // requestedPermissions is null when the manifest asks for no permissions.
            declared = requested == null ? Collections.<String>emptySet() : new HashSet<>(Arrays.asList(requested));
        } catch (Exception e) {
            LogUtil.error("PermissionUtil", "init", e);
        }
    }

    /** True when every permission is granted. */
    public static boolean checkPermissions(Context context, String[] permissions) {
        boolean allGranted = true;
        // Keeps checking after the first miss, so every missing permission is logged.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                LogUtil.info("PermissionUtil", permission, declared.contains(permission) ? "not granted" : "not declared");
            }
        }
        return allGranted;
    }
}
