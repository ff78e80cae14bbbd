/*
 * Confirmation step of account deletion. The sure button posts the real name and ID number left in
 * Constants by DeleteAccount_Activity to unregister2.php, signed like the other account requests.
 * On a success status, the server's username and bindUsername are dropped from the saved member
 * list and the login is cleared. A LOGIN_OUT broadcast is then sent, the login screen is opened
 * and every account screen is finished. A fail status only shows the message, and a network error
 * shows content_fail.
 */
package com.soldeza.sdk.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.base.BaseActivity;
import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.EncryptUtil;
import com.soldeza.sdk.game.util.MyLog;
import com.soldeza.sdk.game.util.TfyUtil;
import com.soldeza.sdk.game.util.ToastHelper;
import com.soldeza.sdk.game.util.UserInfo;
import com.soldeza.sdk.game.web.AppConfigUse;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeleteAccount_TipActivity extends BaseActivity {

	ImageView back, close;
	Button btnSure;
	String username,bindUsername;
	Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_tip);
		TfyUtil.getInstance(this).setWindow(this, 0.9, 0.45);
		activity = this;
		back = findViewById(R.id.img_back);
		close = findViewById(R.id.img_close);
		back.setOnClickListener(onClickListener);
		close.setOnClickListener(onClickListener);
		btnSure = findViewById(R.id.btn_sure);
		btnSure.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = (v) -> {
		if (v.getId() == R.id.img_back) {
			DeleteAccount_TipActivity.this.finish();
		} else if (v.getId() == R.id.img_close) {
			DeleteAccount_TipActivity.this.finish();
			DeleteAccount_Activity.onfinish();
		} else if (v.getId() == R.id.btn_sure) {
			deleteAccount();
		}
	};
	public void deleteAccount(){
		mDlg.show();
		String url = AppConfigUse.sCommonUrl+"unregister2.php";
		StringRequest request = new StringRequest(Request.Method.POST, url,
				(response) -> {
					MyLog.e("------注销账号------->", response);
					mDlg.dismiss();
					try {
						JSONObject jsonObject = new JSONObject(response);
						String status = jsonObject.getString("status");
						String msg = jsonObject.getString("msg");
						if (status.equals("success")) {
							// getString throws if either key is missing; the catch below then
							// skips the whole logout sequence, and the account stays in the saved
							// list.
							username = jsonObject.getString("username");
							bindUsername = jsonObject.getString("bindUsername");
							deleteCurrentAccount();
							// 退出
							TfyUtil.clear(activity);
							ToastHelper.toast(getApplicationContext(),msg+"");
							Intent intent = new Intent();
							intent.setAction(Constants.LOGIN_OUT);
							sendBroadcast(intent);
							Constants.TFYBJ = 2;
							TfyUtil.timerEndAction();
							TfyUtil.tfy_openLoginAuth(activity,"");
							TfyUtil.hideFloat();
							activity.finish();
							DeleteAccount_Activity.onfinish();
							Manage_Activity.onfinish();
						}
						if (status.equals("fail")) {
							ToastHelper.toast(getApplication(), msg+"");

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}, (volleyError) -> {
					Toast.makeText(getApplicationContext(), getString(R.string.content_fail),
							Toast.LENGTH_SHORT).show();
					mDlg.dismiss();
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("realName", Constants.real_name);
				params.put("idCard", Constants.real_id);
				params.put("userid",Constants.TFYuserid);
				params.put("appid", Constants.TFYAPPSDKAppID);
				params.put("agent", Constants.TFYAPPSDKAgent);
				params.put("gameid", Constants.TFYAPPSDKGameID);
				params.put("deviceType", "android");
				params.put("tfyuuid", Constants.TFYuuid);
				params.put("logintime", TfyUtil.logintime());
				// sign covers every field put above it, so it must stay the last put.
				params.put("sign", EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(params,Constants.SignKey)));
				return params;
			}
		};
		
		request.setTag(activity);
		TfyUtil.getHttp().add(request);
	}
	public void deleteCurrentAccount(){
		// Reloads from preferences so the removals below apply to what is saved.
		TfyUtil.memberBaseInfos = TfyUtil.getSPMembers();
		UserInfo userInfo = null ,bindUserInfo = null;
		// The loop keeps the last entry matching each name; if the two names are equal, both
		// references point to the same entry.
		for(UserInfo users : TfyUtil.memberBaseInfos){
			if (users.getUser().equals(username)) {
				userInfo = users;
			}
			if (users.getUser().equals(bindUsername)) {
				bindUserInfo = users;
			}
		}
		if (userInfo !=null) {
			TfyUtil.memberBaseInfos.remove(userInfo);
		}
		if (bindUserInfo !=null) {
			TfyUtil.memberBaseInfos.remove(bindUserInfo);
		}
		// The list is reversed for writing and reversed back at the end, so the stored string is
		// in the opposite order to memberBaseInfos: with entries A then B, the string becomes
		// B/pwdB/typeB,A/pwdA/typeA.
		Collections.reverse(TfyUtil.memberBaseInfos);
		StringBuilder userinfos = new StringBuilder();
		for (UserInfo users : TfyUtil.memberBaseInfos) {
			String uname = users.getUser();
			String pwd = users.getPassword();
			String type = users.getType();
			String userinfo = uname + "/" + pwd+ "/" + type;
			// The first entry starts the builder and later ones are prefixed with a comma, so
			// there is no leading or trailing separator; an empty list writes an empty string.
			if (userinfos.toString().equals("")) {
				userinfos = new StringBuilder(userinfo);
			} else {
				userinfos.append(",").append(userinfo);
			}
		}

		SharedPreferences.Editor editor = TfyUtil.sharedPreferences.edit();
		// clear wipes every key in this preferences file, not just members, before the rebuilt
		// list is written.
		editor.clear();
		editor.putString("members", userinfos.toString());
		editor.apply();
		Collections.reverse(TfyUtil.memberBaseInfos);
	}
}
