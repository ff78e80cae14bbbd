package com.soldeza.sdk.game.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class CommonUtil {

    /** 本机号码，读不到（无权限或无 SIM）时为空串 */
    public static String getPhoneNumber(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String number = telephonyManager.getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** SIM 卡运营商名称 */
    public static String getSimOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimOperatorName();
    }
}
