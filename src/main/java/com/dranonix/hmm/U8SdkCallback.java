/*
 * Packs SDK results into a JSON envelope and forwards them to Unity, where the scene object named
 * by Target_Object receives them through its OnU8SdkCallback method. Every message carries the
 * keys callbackType, code and data.
 */
package com.dranonix.hmm;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class U8SdkCallback {
    public static final String CALLBACKTYPE_CHANNELID = "channelId";
    public static final String CALLBACKTYPE_EXIT = "exit";
    public static final String CALLBACKTYPE_LOGIN = "login";
    public static final String CALLBACKTYPE_LOGOUT = "logout";
    public static final String CALLBACKTYPE_PAY = "pay";
    public static final String CALLBACKTYPE_PRODUCTQUERY = "productQuery";
    public static final String CALLBACKTYPE_REDEEMGIFT = "redeemGift";
    public static final String CALLBACKTYPE_SWITCHACCOUNT = "switchAccount";
    public static final String ONU8SDKCALLBACK = "OnU8SdkCallback";
    public static final int StatusCode_Failed = 10011;
    public static final int StatusCode_Success = 10010;
    private static final String TAG = "U8SdkCallback";
    public static final String Target_Object = "U8SdkCallbackListener";

    /**
     * Any failure while building or sending is logged and swallowed, so the caller never sees an
     * exception and Unity gets no message.
     */
    public static void callback(String callbackType, int rst, Object data) {
        try {
            JSONObject rstData = new JSONObject();
            rstData.put("callbackType", callbackType);
            rstData.put("code", rst);
            // data is stored as given; with org.json, putting a null value removes the key instead
            // of writing null.
            rstData.put("data", data);
            unity3dSendMessage(rstData.toString());
        } catch (Throwable th) {
            th.printStackTrace();
            Log.e(TAG, th.getMessage(), th);
        }
    }

    public static void unity3dSendMessage(String message) {
        Log.d(TAG, "send message to Unity3D, message data =" + message);
        // UnitySendMessage takes the target GameObject name, the method name and one string
        // argument.
        UnityPlayer.UnitySendMessage(Target_Object, ONU8SDKCALLBACK, message);
    }
}
