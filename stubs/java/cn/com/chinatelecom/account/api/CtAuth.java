/*
 * Stand-in for China Telecom's (CTCC) one-key sign-in service (its SDK and gateway), which is not
 * served here. The pre-login answers from the state of the device the app runs on: it needs a
 * ready SIM and mobile data on; without a connected mobile network the gateway never answers and
 * the request fails after the setting's timeout; with one, it answers the line's number (masked)
 * with a new access code and gateway token or, when the line has none, fails. Answers arrive on
 * the main thread.
 */
package cn.com.chinatelecom.account.api;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class CtAuth {
    private static final CtAuth instance = new CtAuth();

    private CtAuth() {
    }

    public static CtAuth getInstance() {
        return instance;
    }

    public void requestPreLogin(CtSetting setting, final ResultListener listener) {
        String response;
        long delay = 0;
        Context context = application();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        NetworkInfo mobile = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        String number = telephonyManager.getLine1Number();
        if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
            response = answer(-8001, "no SIM card ready", null);
        } else if (!telephonyManager.isDataEnabled()) {
            response = answer(-8002, "mobile data is off", null);
        } else if (mobile == null || !mobile.isConnected()) {
            response = answer(-8003, "request timed out", null);
            delay = setting.requestTimeout();
        } else if (number == null || number.length() < 7) {
            response = answer(-8004, "the line has no number", null);
        } else {
            response = answer(0, "success", number.substring(0, 3) + "****" + number.substring(number.length() - 4));
        }
        final String result = response;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        }, delay);
    }

    /** The application the SDK runs in: requestPreLogin is given no context. */
    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String answer(int result, String msg, String number) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("result", result);
            answer.put("msg", msg);
            if (number != null) {
                answer.put("data", new JSONObject().put("number", number).put("accessCode", UUID.randomUUID().toString()).put("gwAuth", UUID.randomUUID().toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer.toString();
    }
}
