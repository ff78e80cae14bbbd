/*
 * Routes the game's calls to the SDK's plugins: login, logout and the account center go to the
 * user plugin U8SDK holds, pay goes to U8Pay, and named custom methods go to U8CommonPlugin. init
 * must come first, because it stores the listener that redeemGift reports to and also hands that
 * listener to U8SDK.init. The last submitted role data is kept here for later reads. Gift
 * redemption makes one HTTP GET, and its answer arrives on the main thread.
 */
package com.u8.sdk.platform;

import android.app.Activity;
import android.content.Context;

import com.u8.sdk.PayParams;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.U8UserAdapter;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.log.Log;
import com.u8.sdk.plugin.U8CommonPlugin;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.utils.U8HttpUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * What the game calls: hands each call to the plugin in charge and results to the listener given
 * to init.
 */
public class U8Platform {

    private static final String TAG = "U8SDK";

    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static U8Platform instance;

    /**
     * Set by init; redeemGift reports only through this field, so it needs init to have run first.
     */
    private U8InitListener listener;
    private UserExtraData userExtraData;

    private U8Platform() {
    }

    public static U8Platform getInstance() {
        if (instance == null) {
            instance = new U8Platform();
        }
        return instance;
    }

    public void init(Activity activity, U8InitListener listener) {
        this.listener = listener;
        U8SDK.getInstance().init(activity, listener);
    }

    public void login(Context context) {
        U8UserAdapter user = U8SDK.getInstance().getUserPlugin();
        if (user == null) {
            Log.e(TAG, "no user plugin, login failed");
            // With no user plugin the failure goes out through U8SDK's result channel with code 5,
            // not through a listener call.
            U8SDK.getInstance().onResult(5, "no user plugin");
            return;
        }
        user.login();
    }

    public void logout() {
        // With no user plugin, logout does nothing and reports nothing, unlike login.
        U8UserAdapter user = U8SDK.getInstance().getUserPlugin();
        if (user != null) {
            user.logout();
        }
    }

    public void showAccountCenter() {
        U8UserAdapter user = U8SDK.getInstance().getUserPlugin();
        if (user != null) {
            user.showAccountCenter();
        }
    }

    public void pay(Activity activity, PayParams params) {
        // The activity is not used; U8Pay may run the pay rule before any pay plugin sees the
        // order.
        U8Pay.getInstance().pay(params);
    }

    /** No channel has an exit of its own: the game's own exit. */
    public void exitSDK(U8ExitListener exitListener) {
        exitListener.onGameExit();
    }

    public void doMethod(String name, SDKParams params) {
        U8CommonPlugin.getInstance().doMethod(name, params);
    }

    /** Kept for getUserExtraData. */
    public void submitExtraData(UserExtraData data) {
        this.userExtraData = data;
    }

    /** The role data submitted last, or null. */
    public UserExtraData getUserExtraData() {
        return userExtraData;
    }

    /**
     * Redeems a gift card at the server (settings U8_GIFT_URL). The server answers JSON
     * {"code":..,"msg":..}, reported unchanged; no answer or an unreadable one reports -1.
     */
    public void redeemGift(String area, String userId, String roleId, String cardPassword) {
        String url = U8SDK.getInstance().getSDKParams().getString("U8_GIFT_URL");
        // A missing setting is reported at once as -1 and no request is made.
        if (url == null) {
            listener.onRedeemGiftResult(-1, "U8_GIFT_URL not set");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("area", area);
        params.put("userId", userId);
        params.put("roleId", roleId);
        params.put("cardPassword", cardPassword);
        // Both callbacks run on the main thread; a reply that is not JSON, or has no int code,
        // reaches the catch and reports -1.
        U8HttpUtils.httpGet(url, params, result -> {
            try {
                JSONObject json = new JSONObject(result);
                // msg is optional: a missing one is reported as an empty string.
                listener.onRedeemGiftResult(json.getInt("code"), json.optString("msg"));
            } catch (Exception e) {
                Log.e(TAG, "gift answer not readable: " + result);
                listener.onRedeemGiftResult(-1, "gift answer not readable");
            }
        }, error -> listener.onRedeemGiftResult(-1, String.valueOf(error.getMessage())));
    }
}
