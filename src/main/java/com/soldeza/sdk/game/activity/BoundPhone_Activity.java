/*
 * Runs a dialog-sized screen that binds a phone number to the account: the user enters a number,
 * requests a verification code, and submits both. Clicks go through one id-dispatching listener to
 * getcode with start_time, to boundPhone, or to closing screens. Both calls are signed POSTs on
 * TfyUtil's shared Volley queue, bracketed by the inherited progress dialog. On success the
 * server's message is shown and this screen and Manage_Activity close; unlike a number change, no
 * logout broadcast is sent.
 */
package com.soldeza.sdk.game.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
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

public class BoundPhone_Activity extends BaseActivity {

    ImageView back_image, finish_image;
    Button next_button;
    TextView get_code;
    EditText phone_input, code_input;
    String username, userid, usertype;
    /**
     * Stays null until the first code request, which is why onDestroy checks it before cancelling.
     */
    CountDownTimer countDownTimer;
    /**
     * Set in onCreate to the latest instance so that other screens can close it through the static
     * onfinish.
     */
    static Activity activity;
    View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            if (v.getId() == R.id.img_back) {
                finish();
            } else if (v.getId() == R.id.img_close) {
                // Close ends the whole flow by also calling onfinish on the other screens in the
                // chain; back only finishes this one.
                finish();
                Manage_Activity.onfinish();
                AccountVerify_Activity.onfinish();
                PhoneVerify_Activity.onfinish();
            } else if (v.getId() == R.id.next_button) {
                // Only an exactly empty string is rejected; whitespace-only input passes this
                // check and is sent as typed.
                if (phone_input.getText().toString().equals("")) {
                    ToastHelper.toast(getApplicationContext(), getString(R.string.set_phone_number));
                    return;
                }
                if (code_input.getText().toString().equals("")) {
                    ToastHelper.toast(getApplicationContext(), getString(R.string.set_code));
                    return;
                }
                boundPhone();
            } else if (v.getId() == R.id.get_code) {
                if (phone_input.getText().toString().equals("")) {
                    ToastHelper.toast(getApplicationContext(), getString(R.string.set_phone_number));
                    return;
                }
                getcode();
                // The countdown starts as soon as the request is queued, whatever the server
                // answers.
                start_time();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boundphone_layout);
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
        code_input = this.findViewById(R.id.text_code);
        phone_input = this.findViewById(R.id.text_phone);
        next_button = this.findViewById(R.id.next_button);
        get_code = this.findViewById(R.id.get_code);
        back_image.setOnClickListener(onClickListener);
        finish_image.setOnClickListener(onClickListener);
        next_button.setOnClickListener(onClickListener);
        // The code button is enabled from the start here, with no text watcher, so enabling it
        // does not depend on the phone field.
        get_code.setOnClickListener(onClickListener);
        get_code.setBackgroundResource(R.drawable.button_short);
    }

    private void start_time() {
        // The timer runs for 60 seconds and ticks every 1000 ms.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds are truncated by integer division: 7900 ms left shows 7 followed by the
                // get_code_later text, and the listener is removed on every tick.
                get_code.setText(millisUntilFinished / 1000 + getString(R.string.get_code_later));
                get_code.setOnClickListener(null);
                get_code.setBackgroundResource(R.drawable.button_short_light);
            }

            @Override
            public void onFinish() {
                // At the end of the countdown the button is always re-enabled, even if the phone
                // field was cleared meanwhile.
                get_code.setText(getString(R.string.get_code_again));
                get_code.setOnClickListener(onClickListener);
                get_code.setBackgroundResource(R.drawable.button_short);
            }
        };
        countDownTimer.start();
    }

    private void getcode() {
        mDlg.show();
        String path = AppConfigUse.sCommonUrl + "check_yzm.php";
        StringRequest request = new StringRequest(Request.Method.POST, path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyLog.e("------code------->", response);
                        // Dismissing before the try means a body that fails to parse still closes
                        // the dialog; unknown statuses produce no toast.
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
                Map<String, String> params = new HashMap<>();
                params.put("mobile", phone_input.getText().toString());
                params.put("tfyuuid", Constants.TFYuuid);
                params.put("logintime", TfyUtil.logintime());
                params.put("agent", Constants.TFYAPPSDKAgent);
                params.put("deviceType", "android");
                // The MD5 sign is computed after every other entry is in the map, so every other
                // parameter is included together with SignKey.
                params.put("sign", EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(params, Constants.SignKey)));
                return params;
            }
        };
        // Tagging with the activity groups the request in the shared queue for cancellation by
        // tag.
        request.setTag(this);
        TfyUtil.getHttp().add(request);
    }

    /**
     * Submits the number and the code, identifying the user by Constants.TFYuserid and
     * manage_authToken.
     */
    public void boundPhone() {
        mDlg.show();
        String path = AppConfigUse.sCommonUrl + "setBindMobile.php";
        StringRequest request = new StringRequest(Request.Method.POST, path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyLog.e("------checkBindMobile------->", response);
                        mDlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // msg is read before the status is checked, so a response without msg
                            // throws into the catch and shows nothing, even when the status is
                            // success.
                            String msg = jsonObject.getString("msg");
                            if (status.equals("success")) {
                                // On success the server's own message is shown, and the screen and
                                // Manage_Activity close without any logout.
                                ToastHelper.toast(getApplication(), "" + msg);
                                finish();
                                Manage_Activity.onfinish();
                            } else if (status.equals("fail")) {
                                Toast.makeText(BoundPhone_Activity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(BoundPhone_Activity.this, getString(R.string.content_fail), Toast.LENGTH_SHORT).show();
                        mDlg.dismiss();
                        // A network failure closes this screen, whereas the same failure in
                        // getcode leaves it open.
                        finish();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The request body is built at send time, so the current text of both fields is
                // sent.
                params.put("bindMobile", phone_input.getText().toString());
                params.put("userId", Constants.TFYuserid);
                params.put("authToken", Constants.manage_authToken);
                params.put("code", code_input.getText().toString());
                params.put("agent", Constants.TFYAPPSDKAgent);
                params.put("gameid", Constants.TFYAPPSDKGameID);
                params.put("deviceType", "android");
                params.put("appid", Constants.TFYAPPSDKAppID);
                params.put("tfyuuid", Constants.TFYuuid);
                params.put("logintime", TfyUtil.logintime());
                // The same signing rule applies here: the sign comes last and covers all the other
                // entries in the map.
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
        // Cancelling stops pending ticks from updating the views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Lets other screens close this one; it does nothing if no instance has been created.
     */
    public static void onfinish() {
        if (activity != null) {
            activity.finish();
        }
    }
}
