/*
 * Verifies an unregistered phone number and creates an account for it. The number comes from the
 * "phone" extra, a code is requested from check_yzm.php, and the typed code is posted to
 * mobile_reg.php. Registering requires the agreement checkbox to be ticked; the xieyi link opens
 * User_WebView_Activity. A successful reply fills the shared Constants session fields and saved
 * preferences, then routes to RealName_Activity or TfyUtil.loginSuccess, closing this screen and
 * Phone_Login_Activity. Both requests go through TfyUtil.getHttp() tagged with this activity, with
 * mDlg shown while they run.
 */
package com.soldeza.sdk.game.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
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
import com.soldeza.sdk.game.util.TfyUtil;
import com.soldeza.sdk.game.util.ToastHelper;
import com.soldeza.sdk.game.web.AppConfigUse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 手机号认证界面
 *
 */
public class Phone_Register_Activity extends BaseActivity {
    ImageView back_image, finish_image;
    TextView get_code, tips_text;
    Button next_button;
    EditText phone_input;
    /**
     * Replaced in onCreate by the "phone" extra, which is null if absent; it is shown in tips_text
     * and sent as "mobile" in both requests.
     */
    String phone = "";
    /**
     * The agreement checkbox; it is checked only when next_button is pressed, so ticking it later
     * needs another press.
     */
    CheckBox check;
    TextView xieyi;
    /**
     * Created on each code request and cancelled in onDestroy.
     */
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_register_start_layout);
        TfyUtil.setSdk_Logo(this);
        TfyUtil.getInstance(this).setWindow(this, 0.9, 0.45);
        // Must be read before initView, which puts it into the tip text.
        phone = getIntent().getStringExtra("phone");
        initView();
    }

    private void initView() {
        back_image = findViewById(R.id.back_image);
        finish_image = findViewById(R.id.finsh_image);
        finish_image.setVisibility(View.VISIBLE);
        phone_input = findViewById(R.id.phone_input);
        next_button = findViewById(R.id.next_button);
        tips_text = findViewById(R.id.tips_text);
        tips_text.setText(getString(R.string.registering_phone) + phone);
        get_code = findViewById(R.id.get_code);
        check = findViewById(R.id.check);
        xieyi = findViewById(R.id.xieyi);

        get_code.setOnClickListener(onClickListener);
        back_image.setOnClickListener(onClickListener);
        finish_image.setOnClickListener(onClickListener);
        next_button.setOnClickListener(onClickListener);
        xieyi.setOnClickListener(onClickListener);
    }

    /**
     * A single field-held listener handles every button by id, so onFinish can re-attach the same
     * instance to get_code.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            if (v.getId() == R.id.back_image) {
                finish();
            } else if (v.getId() == R.id.finsh_image) {
                // Closing opens YiJitanchung, finishes this screen and calls
                // Phone_Login_Activity.onfinish() as well.
                intent.setClass(Phone_Register_Activity.this, YiJitanchung.class);
                startActivity(intent);
                finish();
                Phone_Login_Activity.onfinish();
            } else if (v.getId() == R.id.next_button) {
                // Both conditions must hold. When they do not, the checkbox is reported first, so
                // an empty code with an unticked box shows only the go_to_check message.
                if (!phone_input.getText().toString().equals("") && check.isChecked()) {
                    startRegister();
                } else if (!check.isChecked()) {
                    ToastHelper.toast(getApplicationContext(), getString(R.string.go_to_check));
                } else if (phone_input.getText().toString().equals("")) {
                    ToastHelper.toast(getApplicationContext(), getString(R.string.set_code));
                }
            } else if (v.getId() == R.id.get_code) {
                // The sixty-second lock starts right away, whatever the server replies.
                getcode();
                start_time();
            } else if (v.getId() == R.id.xieyi) {
                // Opened on top of this screen, which stays alive so the user comes back to the
                // same form.
                intent.setClass(Phone_Register_Activity.this, User_WebView_Activity.class);
                startActivity(intent);
            }
        }
    };

    private void start_time() {
        // One-second ticks over sixty seconds. The label is the whole seconds left, for example
        // 42500 ms gives 42, followed by get_code_later.
        timer = new CountDownTimer(60000L, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {

                get_code.setText(millisUntilFinished / 1000L + getString(R.string.get_code_later));
                // Taps are ignored during the countdown; onFinish restores the shared listener and
                // the normal background.
                get_code.setOnClickListener(null);
                get_code.setBackgroundResource(R.drawable.button_short_light);
            }

            @Override
            public void onFinish() {

                get_code.setText(getString(R.string.get_code_again));
                get_code.setOnClickListener(onClickListener);
                get_code.setBackgroundResource(R.drawable.button_short);
            }
        }.start();
    }

    /**
     * 获取验证码
     */
    private void getcode() {
        mDlg.show();
        String Url = AppConfigUse.sCommonUrl + "check_yzm.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                MyLog.e("------code------->", response);
                // The dialog is dismissed before parsing, so a bad reply cannot leave it showing.
                mDlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only "success" or "fail" produce a toast; other values are silently ignored.
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        ToastHelper.toast(getApplicationContext(), getString(R.string.look_code));
                    }
                    if (status.equals("fail")) {
                        String msg = jsonObject.getString("msg");
                        ToastHelper.toast(getApplicationContext(), "" + msg);
                    }
                } catch (Exception e) {
                    // A parse failure is only printed, so the user gets no feedback.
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", phone);
                params.put("tfyuuid", Constants.TFYuuid);
                params.put("logintime", TfyUtil.logintime());
                params.put("agent", Constants.TFYAPPSDKAgent);
                params.put("deviceType", "android");
                // 生成签名SIGN
                String sign = EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(params, Constants.SignKey));
                params.put("sign", sign);
                return params;
            }
        };
        // Lets the queue cancel requests belonging to this activity by tag.
        stringRequest.setTag(this);
        TfyUtil.getHttp().add(stringRequest);
    }

    /**
     * 手机号注册
     */
    private void startRegister() {
        mDlg.show();
        // The registration endpoint; the reply is handled the same way as a phone login reply.
        String Url = AppConfigUse.sCommonUrl + "mobile_reg.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                MyLog.e("------register------->", response);
                mDlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Read for both outcomes; a reply without "msg" throws into the catch even
                    // when status is success.
                    String msg = jsonObject.getString("msg");
                    if (status.equals("success")) {
                        // The session is kept in static Constants for other screens; is_kid_banned
                        // uses optString, so an absent key becomes "" rather than throwing.
                        Constants.TFYuserid = jsonObject.getString("userid");
                        Constants.TFYToken = jsonObject.getString("token");
                        Constants.IS_Bind_mobile = jsonObject.getString("is_bind_mobile");
                        Constants.Loginid = jsonObject.getString("loginid");
                        Constants.is_kid_banned = jsonObject.optString("is_kid_banned");
                        ToastHelper.toast(getApplicationContext(), "" + msg);
                        // commit stores the name and user type synchronously under the login data
                        // key.
                        SharedPreferences sp = getSharedPreferences(Constants.getLoginDataKey(), MODE_PRIVATE);
                        sp.edit().putString("tfy_name", jsonObject.getString("username"))
                                .putString("tfy_type", jsonObject.getString("user_type")).commit();
                        TfyUtil.saveSPMember(jsonObject.getString("username"), "null", jsonObject.getString("user_type"));
                        Intent intent = new Intent();
                        // With is_certify "1", RealName_Activity gets the ids as extras. Otherwise
                        // TfyUtil.loginSuccess runs with "phone", and only after that call is
                        // TFYBJ set to 1.
                        if (jsonObject.getString("is_certify").equals("1")) {
                            intent.setClass(Phone_Register_Activity.this, RealName_Activity.class);
                            intent.putExtra("userid", jsonObject.getString("userid"));
                            intent.putExtra("user_type", jsonObject.getString("user_type"));
                            intent.putExtra("is_bind_mobile", jsonObject.getString("is_bind_mobile"));
                            startActivity(intent);
                        } else {
                            TfyUtil.loginSuccess(Phone_Register_Activity.this, intent, Constants.TFYuserid, Constants.TFYToken, Constants.IS_Bind_mobile, Constants.Loginid, Constants.is_kid_banned, "phone");
                            Constants.TFYBJ = 1;
                        }
                        // Runs after either branch, so this screen and the earlier login step both
                        // close on success.
                        finish();
                        Phone_Login_Activity.onfinish();
                    }
                    if (status.equals("fail")) {
                        ToastHelper.toast(getApplicationContext(), "" + msg);
                        // After a failure the form stays open so the user can correct the code.
                        Constants.TFYBJ = 2;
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", phone);
                // The typed code is read at send time.
                params.put("yzm", phone_input.getText().toString());
                params.put("agent", Constants.TFYAPPSDKAgent);
                params.put("gameid", Constants.TFYAPPSDKGameID);
                params.put("deviceType", "android");
                // Unlike the login request, this one carries no device identifiers.
                params.put("appid", Constants.TFYAPPSDKAppID);
                params.put("tfyuuid", Constants.TFYuuid);
                params.put("logintime", TfyUtil.logintime());
                // 生成签名SIGN
                String sign = EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(params, Constants.SignKey));
                params.put("sign", sign);
                return params;
            }
        };
        stringRequest.setTag(this);
        TfyUtil.getHttp().add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check is needed because the timer exists only if a code was requested.
        if (timer != null) {
            timer.cancel();
        }
    }

}
