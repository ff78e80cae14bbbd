/*
 * Binds a new username and password to the current account. The typed fields are checked first,
 * then a Volley POST goes to setUsernamePassword.php with parameters signed by MD5. On a "success"
 * status the activity sets RESULT_OK and closes itself and Manage_Activity. On "fail" it only
 * shows the server message. The close icon instead shuts this screen and the three account screens
 * beneath it.
 */
package com.soldeza.sdk.game.activity;

import android.app.Activity;
import android.content.Intent;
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

public class BdzhActivity extends BaseActivity {

	ImageView back_image, finish_image;
	Activity activity;
	EditText name;// 新账号
	EditText pass;// 新密码
	String username = "";// 当前需要绑定的用户名
	Button queren;
	String bind_pass, bind_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bdzh);

		// Reads the stored name under the key tfy_name from the preferences file named by
		// Constants.getLoginDataKey(), falling back to an empty string.
		username = getSharedPreferences(Constants.getLoginDataKey(), MODE_PRIVATE).getString("tfy_name", "");
		activity = this;
		TfyUtil.getInstance(activity).setWindow(activity, 0.9, 0.45);
		find();
	}

	public void find() {
		back_image = findViewById(R.id.img_back);
		name = findViewById(R.id.et_zhbd_username);
		pass = findViewById(R.id.et_zhbd_password);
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
				finish();

			} else if (v.getId() == R.id.img_close) {
				finish();
				Manage_Activity.onfinish();
				AccountVerify_Activity.onfinish();
				PhoneVerify_Activity.onfinish();

			} else if (v.getId() == R.id.btn_bdzh_queren) {
				bind_name = name.getText().toString();
				bind_pass = pass.getText().toString();
				// The username is checked before the password, so at most one toast appears, and
				// the request is sent only when both fields are non-empty.
				if (StringUtil.isEmptyOrNull(bind_name)) {
					ToastHelper.toast(getApplication(), getString(R.string.set_username));
				} else {
					if (StringUtil.isEmptyOrNull(bind_pass)) {
						ToastHelper.toast(getApplication(), getString(R.string.set_passwd));
					} else {// 绑定账号
						bindAccount();
					}
				}
			}

		}

	};

	protected void bindAccount() {// 绑定账号
		// mDlg is dismissed in both the response and the error listener, before any parsing, so a
		// malformed reply can't leave it showing.
		mDlg.show();
		String path = AppConfigUse.sCommonUrl + "setUsernamePassword.php";
		StringRequest request = new StringRequest(Request.Method.POST, path,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						MyLog.e("------绑定账号------->", response);
						mDlg.dismiss();
						try {// 绑定成功返回json信息
							JSONObject jsonObject = new JSONObject(response);
							// A reply without status or msg throws inside the try and is only
							// printed. A status other than success or fail shows nothing.
							String status = jsonObject.getString("status");
							String msg = jsonObject.getString("msg");
							if (status.equals("success")) {
								ToastHelper.toast(getApplication(), "" + msg);
								MyLog.e("status", "status json=" + msg);
								// loginSuccess already sets the result and finishes; the next line
								// finishes a second time, and then Manage_Activity is closed.
								loginSuccess();

								finish();
								Manage_Activity.onfinish();
							}
							if (status.equals("fail")) {
								ToastHelper.toast(getApplication(), "" + msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, (new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(getApplicationContext(), getString(R.string.content_fail), Toast.LENGTH_SHORT)
						.show();
				mDlg.dismiss();
			}
		}
		)
		) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("username", bind_name);
				params.put("password", bind_pass);
				params.put("userId", Constants.TFYuserid);
				params.put("authToken", Constants.manage_authToken);
				params.put("appid", Constants.TFYAPPSDKAppID);
				params.put("agent", Constants.TFYAPPSDKAgent);
				params.put("gameid", Constants.TFYAPPSDKGameID);
				params.put("deviceType", "android");
				params.put("tfyuuid", Constants.TFYuuid);
				params.put("logintime", TfyUtil.logintime());
				params.put("sign", EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(params, Constants.SignKey)));
				return params;
			}
		};
		// Tagging with this activity lets Volley's RequestQueue.cancelAll(tag) target this
		// screen's requests.
		request.setTag(activity);
		TfyUtil.getHttp().add(request);

	}

	/**
	 * @Description 登录成功回调
	 */
	private void loginSuccess() {
		// The result carries an empty Bundle; callers get only RESULT_OK as the signal that
		// binding succeeded.
		Intent intent = new Intent();
		Bundle args = new Bundle();
		intent.putExtras(args);
		// 设置登录结果码和传递数据
		setResult(RESULT_OK, intent);
		// 结束登录页面
		finish();
	}
}
