/*
 * Stand-in for China Unicom's (CUCC) one-key sign-in service (its SDK and gateway), which is not
 * served here. cuGetToken answers from the device's state: it needs init, a ready SIM and mobile
 * data on; without a connected mobile network the gateway never answers and the request fails
 * after its timeout; with one, it answers the line's number (masked) with a new access code or,
 * when the line has none, fails. It keeps no cache: every call asks anew. Answers arrive on the
 * main thread.
 */
package com.unicom.online.account.shield;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class UniAccountHelper {
    private static final UniAccountHelper instance = new UniAccountHelper();
    private Context context;

    private UniAccountHelper() {
    }

    public static UniAccountHelper getInstance() {
        return instance;
    }

    public void init(Context context, String appKey, boolean logEnabled) {
        this.context = context.getApplicationContext();
    }

    public void setUseCacheFlag(boolean useCache) {
    }

    public void clearCache() {
    }

    public void cuGetToken(int timeoutMs, final ResultListener listener) {
        String response;
        long delay = 0;
        if (context == null) {
            response = answer(1, "not initialised", null);
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            NetworkInfo mobile = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            String number = telephonyManager.getLine1Number();
            if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
                response = answer(101, "no SIM card ready", null);
            } else if (!telephonyManager.isDataEnabled()) {
                response = answer(102, "mobile data is off", null);
            } else if (mobile == null || !mobile.isConnected()) {
                response = answer(103, "request timed out", null);
                delay = timeoutMs;
            } else if (number == null || number.length() < 7) {
                response = answer(104, "the line has no number", null);
            } else {
                response = answer(100, "success", number.substring(0, 3) + "****" + number.substring(number.length() - 4));
            }
        }
        final String result = response;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        }, delay);
    }

    private static String answer(int resultCode, String resultMsg, String mobile) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("resultCode", resultCode);
            answer.put("resultMsg", resultMsg);
            answer.put("seq", UUID.randomUUID().toString());
            if (mobile != null) {
                answer.put("resultData", new JSONObject().put("mobile", mobile).put("accessCode", UUID.randomUUID().toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer.toString();
    }
}
