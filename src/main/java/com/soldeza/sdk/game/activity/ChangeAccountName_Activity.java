/*
 * Lets the signed-in player set a new account name. The confirm button checks that the field is
 * not empty, then changeUsername posts the name to setUsernamePassword.php along with the session
 * fields from Constants and an MD5 sign. The shared mDlg progress dialog is shown before the
 * request and dismissed in both the success and error callbacks. On a success status the screen
 * returns RESULT_OK and also closes Manage_Activity. The close icon instead shuts this screen
 * together with the other account screens.
 */
package com.soldeza.sdk.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.base.BaseActivity;
import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.EncryptUtil;
import com.soldeza.sdk.game.util.MyLog;
import com.soldeza.sdk.game.util.StringUtil;
import com.soldeza.sdk.game.util.TfyUtil;
import com.soldeza.sdk.game.util.ToastHelper;
import com.soldeza.sdk.game.web.AppConfigUse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangeAccountName_Activity extends BaseActivity {
	ImageView back_image, finish_image;
	EditText name;
	Button queren;
	/**
	 * bind_name holds the field's text from the latest confirm click, and getParams reads it later
	 * when Volley builds the request body.
	 */
	String bind_name,username="";
	
	Activity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_account_layout);
		SharedPreferences sharedPreferences = getSharedPreferences(Constants.getLoginDataKey(), MODE_PRIVATE);
		// Read from the login preferences, falling back to an empty string when no tfy_name is
		// saved; nothing else in this class reads it.
		username = sharedPreferences.getString("tfy_name", "");
		activity = this;
		TfyUtil.getInstance(activity).setWindow(activity, 0.9, 0.45);
		find();
	}

	public void find() {
		back_image = findViewById(R.id.img_back);
		name = findViewById(R.id.change_username);
		queren = findViewById(R.id.btn_bdzh_queren);
		finish_image = findViewById(R.id.img_close);
		finish_image.setVisibility(View.VISIBLE);

		finish_image.setOnClickListener(onClickListener);
		back_image.setOnClickListener(onClickListener);
		queren.setOnClickListener(onClickListener);

	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		public void onClick(View v) {

			if (v.getId() == R.id.img_back) {
				ChangeAccountName_Activity.this.finish();
			} else if (v.getId() == R.id.img_close) {
				ChangeAccountName_Activity.this.finish();
				Manage_Activity.onfinish();
				AccountVerify_Activity.onfinish();
				PhoneVerify_Activity.onfinish();
			} else if (v.getId() == R.id.btn_bdzh_queren) {
				bind_name = name.getText().toString();
				// Empty or null text stops here with a toast, and no request is sent.
				if (StringUtil.isEmptyOrNull(bind_name)) {
					ToastHelper.toast(getApplication(), getString(R.string.set_username));
					return;
				} else {
					changeUsername();
				}

			}
		}
	};
	protected void changeUsername() {
		mDlg.show();
		String url = AppConfigUse.sCommonUrl+"setUsernamePassword.php";
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						MyLog.e("------修改用户名------->", response);
						// The dialog is dismissed before parsing, so a malformed body that throws
						// below still leaves it closed.
						mDlg.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(response);
							String status = jsonObject.getString("status");
							String msg = jsonObject.getString("msg");
							// Only the exact statuses success and fail produce a toast; any other
							// value is ignored without feedback.
							if (status.equals("success")) {
								ToastHelper.toast(getApplication(), msg + "");
								MyLog.e("status", "status json=" + msg);
								// loginSuccess already sets RESULT_OK and calls finish, so the
								// finish on the next line repeats it.
								loginSuccess();
								ChangeAccountName_Activity.this.finish();
								Manage_Activity.onfinish();
							}
							if (status.equals("fail")) {
								ToastHelper.toast(getApplication(), msg + "");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast.makeText(getApplicationContext(), getString(R.string.content_fail),
								Toast.LENGTH_SHORT).show();
						mDlg.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("username", bind_name);				
				params.put("password", "");
				params.put("userId", Constants.TFYuserid);

				params.put("authToken", Constants.manage_authToken);
				params.put("appid", Constants.TFYAPPSDKAppID);
				params.put("agent", Constants.TFYAPPSDKAgent);
				params.put("gameid", Constants.TFYAPPSDKGameID);
				params.put("deviceType", "android");
				params.put("tfyuuid", Constants.TFYuuid);
				params.put("logintime", TfyUtil.logintime());
				// sign is put last so the digest covers every field above it; a field added after
				// this line would be sent outside the sign.
				params.put("sign", EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(params,Constants.SignKey)));
				return params;
			}
		};

		// Tagging with this activity groups the request, so a Volley cancelAll on the same tag can
		// drop it.
		request.setTag(activity);
		TfyUtil.getHttp().add(request);
	}
	private void loginSuccess() {
		Intent intent = new Intent();
		Bundle args = new Bundle();
		intent.putExtras(args);
		setResult(RESULT_OK, intent); 
		finish();
	}
}
