/*
 * Registers an account by phone number, password and SMS code. The code button posts the number to
 * check_yzm.php and starts a 60-second countdown that disables the button. The register button,
 * after the agreement checkbox and empty-field checks, posts the form with device identifiers to
 * register2.php. A success reply stores the session in Constants and the credentials in shared
 * preferences, then either routes to RealName_Activity when certification is required or completes
 * login through TfyUtil.loginSuccess, and closes this screen. Both requests sign their fields with
 * an MD5 of what TfyUtil.formatUrlMap builds from the map and Constants.SignKey.
 */
package com.soldeza.sdk.game.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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

public class Register1Activity extends BaseActivity implements View.OnClickListener {
    private EditText text_code;
    private EditText text_phone;
    private EditText text_password;
    public static final String sTagKey = "sTagKey";
    public static int sTagRegisterInfo = 0x111;
    /**
     * Acts as the code button; during the countdown its text shows the seconds left and its
     * listener is removed.
     */
    private TextView get_code;
    CheckBox check;
    private TextView license,privacy;
    public static String json;
    /**
     * Created on each code request and cancelled in onDestroy so it never updates the view after
     * the screen is gone.
     */
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register1);
        TfyUtil.getInstance(this).setWindow(this, 0.9, 0.45);
        text_password = findViewById(R.id.text_password);
        text_phone = findViewById(R.id.text_phone);
        text_code = findViewById(R.id.text_code);
        findViewById(R.id.btn_register_port1).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        ImageView finish_image = findViewById(R.id.img_close);
        finish_image.setOnClickListener(this);
        finish_image.setVisibility(View.VISIBLE);//显示关闭按钮

        get_code = findViewById(R.id.get_code);
        // get_code, license and privacy use the separate onClickListener field, which the
        // countdown also reinstalls on get_code when it ends.
        get_code.setOnClickListener(onClickListener);

        check = findViewById(R.id.check);
        license = findViewById(R.id.text_license);
        license.setOnClickListener(onClickListener);
        privacy = findViewById(R.id.text_privacy);
        privacy.setOnClickListener(onClickListener);
    }

    @Override
    public void onClick(View v) {
        // Close and back both just finish this screen.
        if (v.getId() == R.id.img_close) {
            finish();
        }
        if (v.getId() == R.id.btn_register_port1) {
            // The agreement box is checked before any field, so an unchecked box shows its toast
            // even when every field is empty.
            if (!check.isChecked()) {
                ToastHelper.toast(getApplicationContext(), getString(R.string.go_to_check));
                return;
            }
            final String username = text_phone.getText().toString();
            final String pwd = text_password.getText().toString();
            final String code = text_code.getText().toString();
            // Fields are checked in the order phone, password, code; the first empty one shows its
            // toast and stops the submit.
            if (StringUtil.isEmptyOrNull(username)) {
                ToastHelper.toast(getApplication(), getString(R.string.please_enter_your_phonenumber));
                return;
            }
            if (StringUtil.isEmptyOrNull(pwd)) {
                ToastHelper.toast(getApplication(), getString(R.string.set_passwd));
                return;
            }
            if (StringUtil.isEmptyOrNull(code)) {
                ToastHelper.toast(getApplicationContext(), getString(R.string.set_code));
                return;
            }
            // clickBtnRegister reads the fields again when its request body is built, so these
            // checked values are the ones sent unless edited in between.
            clickBtnRegister();
        }
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            if (v.getId() == R.id.get_code) {
                String phone = text_phone.getText().toString();
                // An empty number sends nothing and leaves the button clickable; otherwise the
                // request and countdown start together, so the countdown runs even if the request
                // fails.
                if (StringUtil.isEmptyOrNull(phone)) {
                    ToastHelper.toast(getApplication(), getString(R.string.please_enter_your_phonenumber));
                } else {
                    getcode();
                    start_time();
                }
            }
            if (v.getId() == R.id.text_license) {
                // The shared Constants.webView_URL is set before User_WebView_Activity starts, and
                // both links use the same request code 100186.
                Constants.webView_URL = Constants.text_license;
                intent.setClass(Register1Activity.this, User_WebView_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivityForResult(intent, 100186);
            }
            if (v.getId() == R.id.text_privacy) {
                Constants.webView_URL = Constants.text_privacy;
                intent.setClass(Register1Activity.this, User_WebView_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivityForResult(intent, 100186);
            }
        }
    };

    private void start_time(){
        // Lasts 60000 ms with a tick every 1000 ms; with 42500 ms left the text becomes 42
        // followed by R.string.get_code_later, since integer division drops the fraction.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                get_code.setText((millisUntilFinished / 1000)+getString(R.string.get_code_later));
                // Removing the listener on each tick blocks a second code request while the
                // countdown runs.
                get_code.setOnClickListener(null);
                get_code.setBackgroundResource(R.drawable.button_short_light);
            }

            @Override
            public void onFinish() {
                get_code.setText(getString(R.string.get_code_again));
                // Reinstalling the listener is what makes the button usable again after the 60
                // seconds.
                get_code.setOnClickListener(onClickListener);
                get_code.setBackgroundResource(R.drawable.button_short);
            }
        };
        timer.start();
    }

    /**
     * A success status shows a hint to check the code, fail shows the server's msg, and any other
     * status shows nothing.
     */
    private void getcode() {
        mDlg.show();
        String path = AppConfigUse.sCommonUrl + "check_yzm.php";
        StringRequest request = new StringRequest(Request.Method.POST, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                MyLog.e("------code------->", s);
                // Dismissed before parsing so a bad reply, caught and printed below, does not
                // leave the dialog open.
                mDlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        ToastHelper.toast(getApplicationContext(), getString(R.string.look_code));
                    }
                    if (status.equals("fail")) {
                        String msg = jsonObject.getString("msg");
                        ToastHelper.toast(getApplicationContext(), msg + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getApplicationContext(), getString(R.string.content_fail), Toast.LENGTH_SHORT).show();
                mDlg.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Reads the phone field when Volley builds the request body, not when getcode was
                // called.
                params.put("mobile", text_phone.getText().toString());
                params.put("tfyuuid", Constants.TFYuuid);
                params.put("logintime", TfyUtil.logintime());
                params.put("agent", Constants.TFYAPPSDKAgent);
                params.put("deviceType", "android");
                // The sign covers the five fields above, so it must stay the last entry added.
                params.put("sign", EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(params, Constants.SignKey)));
                return params;
            }
        };
        request.setTag(this);
        TfyUtil.getHttp().add(request);
    }

    private void clickBtnRegister() {
        String path = AppConfigUse.sCommonUrl + "register2.php";
        mDlg.show();
        StringRequest request = new StringRequest(Request.Method.POST, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("------账号注册register----", s);
                mDlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    // msg is read before status is checked, so a success reply without msg throws
                    // into the catch and none of the steps below run.
                    String msg = jsonObject.getString("msg");
                    if (status.equals("success")) {
                        Intent intent = new Intent();
                        // A reply whose is_kid_banned is "1" opens Anti_TipActivity and returns
                        // early: no session is stored and this screen stays open; has guards
                        // against the key being absent.
                        if (jsonObject.has("is_kid_banned") && jsonObject.getString("is_kid_banned").equals("1")){
                            intent.setClass(Register1Activity.this, Anti_TipActivity.class);
                            startActivity(intent);
                            return;
                        }
                        ToastHelper.toast(getApplication(), getString(R.string.register_success));
                        // These keys are read with getString, so a missing one throws and stops
                        // the flow after the success toast; is_kid_banned uses optString and
                        // yields an empty string when absent.
                        Constants.TFYuserid = jsonObject.getString("userid");
                        Constants.TFYToken = jsonObject.getString("token");
                        Constants.IS_Bind_mobile = jsonObject.getString("is_bind_mobile");
                        Constants.Loginid = jsonObject.getString("loginid");
                        Constants.is_kid_banned = jsonObject.optString("is_kid_banned");
                        SharedPreferences sp = getSharedPreferences(Constants.getLoginDataKey(), MODE_PRIVATE);
                        // commit writes synchronously; the password goes through
                        // TfyUtil.sealPassword before it is stored here and in saveSPMember.
                        sp.edit().putString("tfy_name", text_phone.getText().toString()).putString("tfy_pwd", TfyUtil.sealPassword(text_password.getText().toString())).commit();
                        TfyUtil.saveSPMember(text_phone.getText().toString(), TfyUtil.sealPassword(text_password.getText().toString()), "null");
                        // is_certify "1" hands off to RealName_Activity with the user id and bind
                        // flag but no token1 or quick extras; any other value sets TFYBJ to 1 and
                        // completes login directly.
                        if (jsonObject.getString("is_certify").equals("1")) {
                            intent.setClass(Register1Activity.this, RealName_Activity.class);
                            intent.putExtra("userid", jsonObject.getString("userid"));
                            intent.putExtra("user_type", "null");
                            intent.putExtra("is_bind_mobile", jsonObject.getString("is_bind_mobile"));
                            startActivity(intent);
                        } else {
                            Constants.TFYBJ = 1;
                            TfyUtil.loginSuccess(Register1Activity.this, intent, Constants.TFYuserid, Constants.TFYToken, Constants.IS_Bind_mobile, Constants.Loginid,Constants.is_kid_banned,"phone");
                        }
                        // Both branches close this screen and then call YiJitanchung.onfinish.
                        finish();
                        YiJitanchung.onfinish();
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
                Toast.makeText(getApplicationContext(), getString(R.string.content_fail), Toast.LENGTH_SHORT).show();
                mDlg.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("username", text_phone.getText().toString());
                params.put("password", text_password.getText().toString());
                // The phone number is sent as both username and mobile.
                params.put("mobile", text_phone.getText().toString());
                params.put("yzm", text_code.getText().toString());
                params.put("gameid", Constants.TFYAPPSDKGameID);
                params.put("anid", Constants.XF_androidID);//设备号
                params.put("imei", Constants.XF_imeiID);//设备号
                params.put("oaid", Constants.XF_oaidID);//设备号
                params.put("deviceType", "android");
                params.put("agent", Constants.TFYAPPSDKAgent);
                params.put("tfyuuid", Constants.TFYuuid);
                params.put("logintime", TfyUtil.logintime());
                // Signed after all twelve fields are in the map, so every field above is covered.
                params.put("sign", EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(params, Constants.SignKey)));
                return params;
            }
        };
        request.setTag(this);
        TfyUtil.getHttp().add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from touching get_code after the activity is destroyed;
        // timer is null if no code was ever requested.
        if (timer != null) {
            timer.cancel();
        }
    }

}
