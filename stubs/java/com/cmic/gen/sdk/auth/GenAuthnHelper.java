/*
 * Stand-in for China Mobile's (CMCC) one-key sign-in service (its SDK and gateway), which is not
 * served here. The pre-login answers from the device's state: it needs an app id, a ready SIM and
 * mobile data on; without a connected mobile network the gateway never answers and the request
 * fails after the over-time; with one, it answers the line's number (masked) or, when the line
 * has none, fails. Answers arrive on the main thread.
 */
package com.cmic.gen.sdk.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GenAuthnHelper {
    private static final int SUCCESS = 103000;
    private static GenAuthnHelper instance;
    private Context context;
    private long overTime = 8000;

    private GenAuthnHelper() {
    }

    public static synchronized GenAuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GenAuthnHelper();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void setOverTime(long overTime) {
        this.overTime = overTime;
    }

    /**
     * In this stub appKey is never read, so any key passes. China Mobile's SDK uses it together
     * with the app id to authenticate the app.
     */
    public void getPhoneInfo(String appId, String appKey, final GenTokenListener listener) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        String number = telephonyManager.getLine1Number();
        final JSONObject answer;
        long delay = 0;
        if (appId == null || appId.isEmpty()) {
            answer = answer(102203, "appId is empty", null);
        } else if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
            answer = answer(200010, "no SIM card ready", null);
        } else if (!telephonyManager.isDataEnabled()) {
            answer = answer(200022, "mobile data is off", null);
        } else if (mobile == null || !mobile.isConnected()) {
            answer = answer(200023, "request timed out", null);
            delay = overTime;
        } else if (number == null || number.length() < 7) {
            answer = answer(200024, "the line has no number", null);
        } else {
            answer = answer(SUCCESS, "success", number.substring(0, 3) + "****" + number.substring(number.length() - 4));
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onGetTokenComplete(answer.optInt("resultCode"), answer);
            }
        }, delay);
    }

    private static JSONObject answer(int resultCode, String desc, String securityPhone) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("resultCode", resultCode);
            answer.put("desc", desc);
            answer.put("resultDesc", desc);
            if (securityPhone != null) {
                answer.put("securityphone", securityPhone);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }
}
