/*
 * Turns TFY broadcasts into U8SDK callbacks. Logout clears TFY state and hides the float view
 * before notifying U8SDK. Login success stores the user id, token and flags in the shared static
 * Constants fields and sends a JSON login result. The init, payment, failed-login and exit actions
 * map to fixed result codes or to an app exit, and the agreement actions are only logged.
 * SDK.initSDK registers this receiver for exactly these actions.
 */
package com.u8.sdk.tfy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.soldeza.sdk.game.SysApplication;
import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.TfyUtil;
import com.u8.sdk.U8SDK;

import org.json.JSONException;
import org.json.JSONObject;

public class BReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Intents without an action are ignored, which lets the later branches call equals on it
		// directly.
		if (action == null)
			return;
		if (Constants.LOGIN_OUT.equals(action)) {
			TfyUtil.clear(U8SDK.getInstance().getContext());
			TfyUtil.hideFloat();
			U8SDK.getInstance().onLogout();

		} else if (action.equals(Constants.LOGIN_SUCCESS)) {
			Bundle bundle = intent.getExtras();
			// Without extras, no login state is stored and no login result reaches U8SDK.
			if (bundle == null)
				return;
			// These static fields are shared state: SDK.pay later passes TFYuserid as the payer
			// id, so a login broadcast must arrive before any payment.
			Constants.TFYuserid = bundle.getString("userid");
			Constants.TFYToken = bundle.getString("token");
			Constants.is_kid_banned = bundle.getString("is_kid_banned");
			Constants.IS_Bind_mobile = bundle.getString("is_bind_mobile");
			TfyUtil.getInstance(U8SDK.getInstance().getContext()).onCreate(U8SDK.getInstance().getContext());
			// If building the JSON throws, the exception is swallowed and no login result is sent.
			try {
				JSONObject json = new JSONObject();
				json.put("userid", Constants.TFYuserid);
				json.put("token", Constants.TFYToken);
				json.put("loginid", bundle.getString("loginid"));
				U8SDK.getInstance().onLoginResult(json.toString());
			} catch (JSONException e) {

			}

		} else if (action.equals(Constants.Exit)) {
			SysApplication.getInstance().exit();
		} else if (action.equals(Constants.LOGIN_FAIL)) {
			U8SDK.getInstance().onResult(5, "取消登录");
		} else if (action.equals(Constants.PAY_SUCCESS)) {
			Bundle bundle = intent.getExtras();
			if (bundle == null)
				return;
			String orderid = bundle.getString("orderid");
			// The order id from the extras is passed to TfyUtil.get_Confirmorder before success is
			// reported to U8SDK.
			TfyUtil.get_Confirmorder(U8SDK.getInstance().getContext(), orderid);
			U8SDK.getInstance().onResult(10, "pay success");
		} else if (action.equals(Constants.PAY_ERROR)) {
			U8SDK.getInstance().onResult(11, "pay failed");
		} else if (action.equals(Constants.INIT_SUCCESS)) {
			U8SDK.getInstance().onResult(1, "init success");
		} else if (Constants.AGREEMENT_SURE.equals(action)) {
			Log.e("AGREEMENT_SURE", "同意");
		} else if (Constants.AGREEMENT_DECLINE.equals(action)) {
			Log.e("AGREEMENT_DECLINE", "拒绝");
		}
	}
}
