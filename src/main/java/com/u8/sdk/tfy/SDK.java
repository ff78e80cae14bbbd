/*
 * A lazily created singleton that wires the TFY SDK into U8SDK. initSDK hooks the activity
 * lifecycle events to TfyUtil, registers a BReceiver for the TFY broadcast actions and starts
 * TfyUtil with values from SDK params. Login, account and payment requests go straight to TfyUtil,
 * and their outcomes arrive later as broadcasts handled by BReceiver. initSDK must run first
 * (User's constructor calls it), because onDestroy unregisters the receiver created there and pay
 * relies on state set by the login broadcast.
 */
package com.u8.sdk.tfy;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.TfyUtil;
import com.u8.sdk.ActivityCallbackAdapter;
import com.u8.sdk.PayParams;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.log.Log;

public class SDK {

    private static final String TAG = "U8SDK_MAPLE";

    static {
        // The native library is loaded when the class is first initialized, before any instance
        // exists.
        System.loadLibrary("msaoaidsec");
    }

    private static SDK instance;
    private SDKParams sdkParams;
    private String oaid ="";

    private SDK() {

    }

    public static SDK getInstance() {
        if (instance == null) {
            instance = new SDK();
        }
        return instance;
    }

    public void initSDK() {
        Log.i(TAG, "begin init sdk.");
        sdkParams = U8SDK.getInstance().getSDKParams();
        final Activity activity = U8SDK.getInstance().getContext();

        U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onDestroy() {
                TfyUtil.getInstance(activity).onDestroy(activity);
                // Uses the activity captured when initSDK ran, not whatever the current context is
                // at destroy time.
                activity.unregisterReceiver(broadcastReceiver);
            }

            @Override
            public void onPause() {
                TfyUtil.getInstance(activity).onPause();
            }

            @Override
            public void onResume() {
                TfyUtil.getInstance(activity).OnRefresh(activity);
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        // Every action BReceiver handles is listed here; an action left out of this filter never
        // reaches the receiver.
        intentFilter.addAction(Constants.LOGIN_OUT);
        intentFilter.addAction(Constants.LOGIN_SUCCESS);
        intentFilter.addAction(Constants.Exit);
        intentFilter.addAction(Constants.PAY_SUCCESS);
        intentFilter.addAction(Constants.PAY_ERROR);
        intentFilter.addAction(Constants.INIT_SUCCESS);
        intentFilter.addAction(Constants.AGREEMENT_SURE);
        intentFilter.addAction(Constants.AGREEMENT_DECLINE);
        intentFilter.addAction(Constants.LOGIN_FAIL);
        broadcastReceiver = new BReceiver();
        TfyUtil.registerPrivateReceiver(activity, broadcastReceiver, intentFilter);

        // The server URL, agent, debug flag, EULA and protocol URLs, float flag and one-key login
        // id are all read from SDK params keys.
        TfyUtil.getInstance(activity).initView(sdkParams.getString("TFY_SERVER_URL"), activity,
                sdkParams.getString("TFY_AGENT"), sdkParams.getBoolean("TFY_DEBUG"), oaid,
                sdkParams.getString("U8_EULA_URL"), sdkParams.getString("U8_PROTOCOL_URL"), sdkParams.getBoolean("TFY_IS_SHOW_FLOAT"),sdkParams.getString("TFY_ONE_KEY_LOGIN_APP_ID"));
    }

    private BReceiver broadcastReceiver;

    public void login() {
        Activity activity = U8SDK.getInstance().getContext();
        TfyUtil.login(activity);
    }

    public void logout() {
        Activity activity = U8SDK.getInstance().getContext();
        // Logout goes through a broadcast, so BReceiver's LOGIN_OUT branch does the clearing and
        // the notifying. Delivery is asynchronous, so the timer may end before that branch runs.
        activity.sendBroadcast(new Intent(Constants.LOGIN_OUT));
        TfyUtil.timerEndAction();
    }

    public void switchLogin() {

    }

    public void pay(PayParams data) {
        Activity activity = U8SDK.getInstance().getContext();
        // The price is sent as a string via String.valueOf. The payer is the user id stored by the
        // login-success broadcast, and "u8" is passed as a fixed argument.
        TfyUtil.getInstance(activity).BeginPay(String.valueOf(data.getPrice()), data.getProductName(), Constants.TFYuserid, "u8", data.getProductId(), data.getRoleId(), data.getServerId(), data.getExtension());
    }
}
