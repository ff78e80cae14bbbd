/*
 * Reads the data switch from TelephonyManager and the connection state from ConnectivityManager,
 * both through the application context. getNetworkType checks the mobile network first, so a phone
 * connected to both Wi-Fi and mobile data reports TYPE_MOBILE.
 */
package com.zalvetia.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Whether a request can go over the mobile network.
 */
public class NetworkUtil {
    /** getNetworkType: a mobile network is connected. */
    public static final int TYPE_MOBILE = 1;
    /** getNetworkType: only a network other than mobile (Wi-Fi, ethernet) is connected. */
    public static final int TYPE_OTHER_ONLY = 2;
    /** getNetworkType: no network is connected. */
    public static final int TYPE_NONE = 3;

    /** The user's mobile data switch. */
    public static boolean isDataEnabled(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service counts as data switched off.
        return telephonyManager != null && telephonyManager.isDataEnabled();
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (isConnected(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE))) {
            return TYPE_MOBILE;
        }
        // Reached only when mobile is not connected: any other active connection gives
        // TYPE_OTHER_ONLY, and none gives TYPE_NONE.
        return isConnected(connectivityManager.getActiveNetworkInfo()) ? TYPE_OTHER_ONLY : TYPE_NONE;
    }

    public static boolean isWifiActive(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return isConnected(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
    }

    private static boolean isConnected(NetworkInfo networkInfo) {
        // Null info, as for a device that lacks that network type, counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
