/*
 * Runs a dialog-sized screen that changes the account's bound phone number: the user types a new
 * number, requests a verification code for it, then submits the number and the code. onCreate
 * builds the views through initView, and one click listener routes each button to getcode with
 * start_time, to boundNewPhone, or to closing screens. Both requests go to the shared Volley queue
 * from TfyUtil and are signed the same way. After a successful change the code sends a logout
 * broadcast and closes the flow, so the user has to log in again.
 */
package com.soldeza.sdk.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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

//更换绑定手机号码页面
public class BoundNewPhone_Activity extends BaseActivity {
    ImageView back_image, finish_image;
    Button next_button;
    TextView get_code;
    EditText phone_input, code_input;
    String username, userid, usertype;
    /**
     * Null until the first code request; kept in a field so onDestroy can cancel a countdown that
     * is still running.
     */
    CountDownTimer countDownTimer;
    /**
     * Holds the most recently created instance so the static onfinish can close it from other
     * screens; onCreate sets it.
     */
    static Activity activity;
    /**
     * Shared by every clickable view and dispatched on view id; get_code only reaches it while the
     * listener is attached, which initView, the text watcher and the timer switch on and off.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.img_back) {
                finish();
            } else if (v.getId() == R.id.img_close) {
                // The close button ends the whole flow: it closes this screen and calls the static
                // onfinish of each other screen in the chain, whereas back closes only this one.
                finish();
                Manage_Activity.onfinish();
                AccountVerify_Activity.onfinish();
                PhoneVerify_Activity.onfinish();
            } else if (v.getId() == R.id.new_phone_queren) {
                // Only an exactly empty field is rejected, so input made only of spaces passes and
                // is sent as typed.
                if (phone_input.getText().toString().equals("")) {
                    ToastHelper.toast(getApplicationContext(), getString(R.string.please_enter_your_phonenumber));
                    return;
                }
                if (code_input.getText().toString().equals("")) {
                    ToastHelper.toast(getApplicationContext(), getString(R.string.set_code));
                    return;
                }
                boundNewPhone();
            } else if (v.getId() == R.id.get_code) {
                if (phone_input.getText().toString().equals("")) {
                    ToastHelper.toast(getApplicationContext(), getString(R.string.please_enter_your_phonenumber));
                    return;
                }
                // The countdown starts as soon as the request is queued, without waiting for the
                // reply, so it also runs when the code request fails.
                getcode();
                start_time();

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_newphone);
        username = getIntent().getStringExtra("username");
        userid = getIntent().getStringExtra("userid");
        usertype = getIntent().getStringExtra("user_type");
        activity = this;
        TfyUtil.getInstance(activity).setWindow(activity, 0.9, 0.45);
        initView();
    }

    private void initView() {
        back_image = this.findViewById(R.id.img_back);
        finish_image = this.findViewById(R.id.img_close);
        finish_image.setVisibility(View.VISIBLE);
        phone_input = this.findViewById(R.id.new_phone);
        code_input = this.findViewById(R.id.new_code_input);
        next_button = this.findViewById(R.id.new_phone_queren);
        get_code = this.findViewById(R.id.get_code);
        // The code button starts disabled and dimmed because the phone field is empty at creation;
        // the watcher below enables it.
        get_code.setOnClickListener(null);
        get_code.setBackgroundResource(R.drawable.button_short_light);
        back_image.setOnClickListener(onClickListener);
        finish_image.setOnClickListener(onClickListener);
        next_button.setOnClickListener(onClickListener);
        phone_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks the trimmed length, so a field holding only spaces keeps the code button
                // disabled.
                if (phone_input.getText().toString().trim().length() > 0) {
                    get_code.setOnClickListener(onClickListener);
                    get_code.setBackgroundResource(R.drawable.button_short);
                } else {
                    get_code.setOnClickListener(null);
                    get_code.setBackgroundResource(R.drawable.button_short_light);
                }
            }
        });
    }

    private void start_time() {
        // A 60-second countdown with one tick per second, which blocks repeat code requests.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so with 42500 ms left the label shows 42 followed by
                // the get_code_later text; the listener is cleared on every tick, so the button
                // stays disabled for the whole countdown.
                get_code.setText(millisUntilFinished / 1000 + getString(R.string.get_code_later));
                get_code.setOnClickListener(null);
                get_code.setBackgroundResource(R.drawable.button_short_light);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the button is re-enabled only if the phone field still
                // has text, which matches the watcher's rule.
                if (phone_input.getText().toString().length() > 0) {
                    get_code.setText(getString(R.string.get_code_again));
                    get_code.setOnClickListener(onClickListener);
                    get_code.setBackgroundResource(R.drawable.button_short);
                } else {
                    get_code.setText(getString(R.string.get_code));
                    get_code.setOnClickListener(null);
                    get_code.setBackgroundResource(R.drawable.button_short_light);
                }
            }
        };
        countDownTimer.start();
    }

    private void getcode() {
        // The progress dialog inherited from BaseActivity is dismissed in both the success and the
        // error listener.
        mDlg.show();
        String path = AppConfigUse.sCommonUrl + "check_yzm.php";
        StringRequest request = new StringRequest(Request.Method.POST, path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyLog.e("------code------->", response);
                        // Dismissed before parsing, so a malformed body that throws still closes
                        // the dialog; a status other than success or fail shows nothing.
                        mDlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            if (status.equals("success")) {
                                ToastHelper.toast(getApplicationContext(), getString(R.string.look_code));
                            }
                            if (status.equals("fail")) {
                                String msg = jsonObject.getString("msg");
                                ToastHelper.toast(getApplicationContext(), "" + msg);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), getString(R.string.content_fail), Toast.LENGTH_SHORT).show();
                        mDlg.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the request body, so the phone number is read
                // at send time rather than when the request was created.
                Map<String, String> params = new HashMap<>();
                params.put("mobile", phone_input.getText().toString());
                params.put("tfyuuid", Constants.TFYuuid);
                params.put("logintime", TfyUtil.logintime());
                params.put("agent", Constants.TFYAPPSDKAgent);
                params.put("deviceType", "android");
                // The sign is computed last, over a map that already holds every other entry,
                // together with SignKey; a parameter added after this line would not be covered by
                // it.
                params.put("sign", EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(params, Constants.SignKey)));
                return params;
            }
        };
        // The tag marks this screen's request in the shared queue so it can be cancelled by tag.
        request.setTag(this);
        TfyUtil.getHttp().add(request);
    }

    /**
     * Sends the new number and the code; it identifies the user by Constants.TFYuserid and
     * manage_authToken.
     */
    public void boundNewPhone() {
        mDlg.show();
        String path = AppConfigUse.sCommonUrl + "setBindMobile.php";
        StringRequest request = new StringRequest(Request.Method.POST, path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyLog.e("------updateBindMobile------->", response);
                        mDlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            if (status.equals("success")) {
                                // On success the session is ended: a logout broadcast goes out,
                                // TFYBJ is set to 2, timerEndAction runs, and this screen and
                                // Manage_Activity are closed.
                                Toast.makeText(BoundNewPhone_Activity.this, "换绑成功，请重新登录！", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.setAction(Constants.LOGIN_OUT);
                                sendBroadcast(intent);    // 发送一个无序广播
                                Constants.TFYBJ = 2;
                                TfyUtil.timerEndAction();
                                finish();
                                Manage_Activity.onfinish();

                            } else if (status.equals("fail")) {
                                Toast.makeText(BoundNewPhone_Activity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(BoundNewPhone_Activity.this, getString(R.string.content_fail), Toast.LENGTH_SHORT).show();
                        mDlg.dismiss();
                        // Unlike the error listener in getcode, a network failure here also closes
                        // the screen.
                        finish();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("userId", Constants.TFYuserid);//userId 用户id
                params.put("authToken", Constants.manage_authToken);//authToken 登陆凭证
                params.put("bindMobile", phone_input.getText().toString());//bindMobile 手机号码
                params.put("code", code_input.getText().toString());//code 验证码
                params.put("agent", Constants.TFYAPPSDKAgent);
                params.put("gameid", Constants.TFYAPPSDKGameID);
                params.put("deviceType", "android");
                params.put("appid", Constants.TFYAPPSDKAppID);
                params.put("tfyuuid", Constants.TFYuuid);
                params.put("logintime", TfyUtil.logintime());
                params.put("sign", EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(params, Constants.SignKey)));
                return params;
            }
        };
        request.setTag(activity);
        TfyUtil.getHttp().add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a screen closed before any code was requested; cancelling stops
        // onTick from touching the views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * A static hook that lets other screens close this one; it does nothing if no instance has
     * been created.
     */
    public static void onfinish() {
        if (activity != null) {
            activity.finish();
        }
    }
}
