/*
 * Registers a new account from the phone number, password and code typed into a dialog-sized
 * window, then either sends the user to real-name verification or completes the login. onCreate
 * wires the register, close and back buttons to the activity's own onClick, and wires the license
 * and privacy links to a separate listener that opens a web page. A register tap must pass the
 * agreement checkbox and a non-empty phone check before clickBtnRegister posts the signed form. On
 * success the handler copies the returned ids and token into static Constants fields, saves the
 * phone and sealed password locally, and finishes both this screen and YiJitanchung.
 */
package com.soldeza.sdk.game.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.base.BaseActivity;
import com.soldeza.sdk.game.util.CommonUtil;
import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.EncryptUtil;
import com.soldeza.sdk.game.util.StringUtil;
import com.soldeza.sdk.game.util.TfyUtil;
import com.soldeza.sdk.game.util.ToastHelper;
import com.soldeza.sdk.game.web.AppConfigUse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OAuthLogin_Activity extends BaseActivity implements View.OnClickListener {
    private EditText text_phone, text_code, text_password;
    String phoneNumber = null;
    CheckBox check;
    private TextView license, privacy;


    public static String json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oauthlogin);
        // Passes the same 0.9 and 0.45 pair that the other screens in this flow pass, so they all
        // open at one window size.
        TfyUtil.getInstance(OAuthLogin_Activity.this).setWindow(OAuthLogin_Activity.this, 0.9, 0.45);
        findViewById(R.id.btn_register_port1).setOnClickListener(this);
        findViewById(R.id.img_close).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        text_phone = findViewById(R.id.text_phone);
        text_code = findViewById(R.id.text_code);
        text_password = findViewById(R.id.text_password);

        check = findViewById(R.id.check);
        license = findViewById(R.id.text_license);
        license.setOnClickListener(onClickListener);
        privacy = findViewById(R.id.text_privacy);
        privacy.setOnClickListener(onClickListener);

        CommonUtil.getPhoneNumber(OAuthLogin_Activity.this);
        CommonUtil.getSimOperatorName(OAuthLogin_Activity.this);


    }

    /**
     * Handles only the two agreement links. Each one sets the static Constants.webView_URL before
     * starting User_WebView_Activity. The intent carries no extras, so the web screen gets the
     * address only through that static field.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            if (v.getId() == R.id.text_license) {
                Constants.webView_URL = Constants.text_license;
                intent.setClass(OAuthLogin_Activity.this, User_WebView_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivityForResult(intent, 100186);
            } else if (v.getId() == R.id.text_privacy) {
                Constants.webView_URL = Constants.text_privacy;
                intent.setClass(OAuthLogin_Activity.this, User_WebView_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivityForResult(intent, 100186);
            }

        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_close) {
            finish();
        } else if (v.getId() == R.id.btn_register_port1) {
            // The checkbox is tested first, so an unchecked box is reported even when the phone
            // field is also empty.
            if (check.isChecked() == false) {
                ToastHelper.toast(getApplicationContext(), getString(R.string.go_to_check));
                return;
            }
            String phone = text_phone.getText().toString();
            // Only the phone field is checked here. An empty password or code is still sent, as an
            // empty string.
            if (StringUtil.isEmptyOrNull(phone)) {
                ToastHelper.toast(this.getApplication(), this.getString(R.string.please_enter_your_phonenumber));
                return;
            }

            clickBtnRegister();

        } else if (v.getId() == R.id.img_back) {
            finish();
        }
    }




    //一键注册
    private void clickBtnRegister() {
        // Posts to register2.php under the configured base URL. The progress dialog shown here is
        // dismissed in both the success and the error callback.
        String path = AppConfigUse.sCommonUrl + "register2.php";
        mDlg.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("------一键登录----", response);
                mDlg.dismiss();
                // A missing status, msg, userid, token, loginid or is_bind_mobile key throws into
                // the catch below, which only prints the trace. The dialog has already been
                // dismissed by then, so the screen stays usable.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");


                    if (status.equals("success")) {
                        Intent intent = new Intent();
                        // The kid ban is checked before anything is stored. When is_kid_banned is
                        // "1", the tip screen opens, this screen stays open, and nothing is
                        // written to Constants or preferences.
                        if (jsonObject.has("is_kid_banned") && jsonObject.getString("is_kid_banned").equals("1")) {
                            intent.setClass(OAuthLogin_Activity.this, Anti_TipActivity.class);
                            startActivity(intent);
                            return;
                        }
                        ToastHelper.toast(OAuthLogin_Activity.this.getApplication(), OAuthLogin_Activity.this.getString(R.string.register_success));
                        // These static fields are the session that the rest of the SDK reads, and
                        // loginSuccess below is passed the same values.
                        Constants.TFYuserid = jsonObject.getString("userid");
                        Constants.TFYToken = jsonObject.getString("token");
                        Constants.IS_Bind_mobile = jsonObject.getString("is_bind_mobile");
                        Constants.Loginid = jsonObject.getString("loginid");
                        // Uses optString, unlike the lines above, so a missing is_kid_banned gives
                        // an empty string instead of throwing.
                        Constants.is_kid_banned = jsonObject.optString("is_kid_banned");

                        // Saves the phone as the login name and the password only after
                        // sealPassword. commit writes synchronously, so both values are on disk
                        // before the screen finishes.
                        SharedPreferences sp = getSharedPreferences(Constants.getLoginDataKey(), MODE_PRIVATE);
                        sp.edit().putString("tfy_name", text_phone.getText().toString())
                                .putString("tfy_pwd", TfyUtil.sealPassword(text_password.getText().toString()))
                                .commit();

                        // The member list gets the same name and sealed password, with the literal
                        // string "null" as the third argument, matching the user_type extra passed
                        // to RealName_Activity below.
                        TfyUtil.saveSPMember(text_phone.getText().toString(), TfyUtil.sealPassword(text_password.getText().toString()), "null");


                        // When is_certify is "1", the user goes to RealName_Activity with userid
                        // and bind state as extras. Any other value sets TFYBJ to 1 and completes
                        // the login directly through loginSuccess, tagged "phone".
                        if (jsonObject.getString("is_certify").equals("1")) {
                            intent.setClass(OAuthLogin_Activity.this, RealName_Activity.class);
                            intent.putExtra("userid", jsonObject.getString("userid"));
                            intent.putExtra("user_type", "null");
                            intent.putExtra("is_bind_mobile", jsonObject.getString("is_bind_mobile"));
                            startActivity(intent);
                        } else {
                            Constants.TFYBJ = 1;

                            TfyUtil.loginSuccess(OAuthLogin_Activity.this, intent, Constants.TFYuserid, Constants.TFYToken, Constants.IS_Bind_mobile, Constants.Loginid, Constants.is_kid_banned, "phone");

                        }
                        // Both branches finish this screen and YiJitanchung, so after a success
                        // the user is left on whichever screen was just started.
                        finish();
                        YiJitanchung.onfinish();
                    }

                    // A fail status shows the server's msg. A status other than success or fail
                    // shows nothing.
                    if (status.equals("fail")) {
                        ToastHelper.toast(OAuthLogin_Activity.this.getApplication(), "" + msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), getString(R.string.content_fail), Toast.LENGTH_SHORT).show();
                mDlg.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", text_phone.getText().toString());
                map.put("password", text_password.getText().toString());
                map.put("mobile", text_phone.getText().toString());
                map.put("yzm", text_code.getText().toString());
                map.put("gameid", Constants.TFYAPPSDKGameID);
                map.put("anid", Constants.XF_androidID);
                map.put("imei", Constants.XF_imeiID);
                map.put("oaid", Constants.XF_oaidID);
                map.put("deviceType", "android");
                map.put("agent", Constants.TFYAPPSDKAgent);
                map.put("tfyuuid", Constants.TFYuuid);
                map.put("logintime", TfyUtil.logintime());
                // The sign is computed last, over every field already in the map plus SignKey,
                // through formatUrlMap and MD5. A field added after this line would not be covered
                // by the signature.
                map.put("sign", EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(map, Constants.SignKey)));
                return map;
            }
        };
        // The activity is the tag, which is what Volley's cancelAll(tag) matches on.
        stringRequest.setTag(this);
        TfyUtil.getHttp().add(stringRequest);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
