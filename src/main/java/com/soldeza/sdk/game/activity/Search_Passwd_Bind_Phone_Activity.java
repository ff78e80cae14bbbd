/*
 * Lets the user of an account without a bound phone prove ownership with a verification code and
 * then moves on to Find_Passwd_Activity. onCreate reads username, userid and user_type from the
 * launching Intent, which Search_Passwd_Activity fills in. The get-code button stays disabled
 * until the phone field has non-blank text, and each press both posts check_yzm.php and starts a
 * 60-second countdown that holds the button disabled. The next button requires both phone and
 * code, then posts find_pwd_nobind.php with the code and the identity fields. Both requests are
 * signed the same way and toggle mDlg around the network call.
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

public class Search_Passwd_Bind_Phone_Activity extends BaseActivity {
    ImageView back_image, finish_image;
    EditText phone_input, code_input;
    Button next_button;
    TextView get_code;
    /**
     * Filled from the launching Intent's extras and sent unchanged in getdata; each is null if the
     * extra was not supplied.
     */
    String username, userid, usertype;
    /**
     * One listener serves every clickable view; get_code only reaches it while the button has been
     * enabled by the text watcher or the countdown's finish.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_back) {
                finish();
            } else if (v.getId() == R.id.img_close) {
                finish();
            } else if (v.getId() == R.id.next_button) {

                if (phone_input.getText().toString().equals("")) {
                    ToastHelper.toast(getApplicationContext(), getString(R.string.set_phone_number));
                } else if (code_input.getText().toString().equals("")) {
                    ToastHelper.toast(getApplicationContext(), getString(R.string.set_code));
                } else if (!(phone_input.getText().toString().equals("")) && !(code_input.getText().toString().equals(""))) {
                    getdata();

                }
            } else if (v.getId() == R.id.get_code) {
                if (phone_input.getText().toString().equals("")) {
                    ToastHelper.toast(getApplicationContext(), getString(R.string.set_phone_number));
                } else {
                    // The countdown starts right after the request is queued, whatever the server
                    // later answers, so the button is locked for 60 seconds even after a failure.
                    getcode();
                    start_time();
                }
            }
        }
    };
    /**
     * Latest instance, set in onCreate, so onfinish can close this screen from another one.
     */
    static Activity activity = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_passwd_bind_phone_layout);
        username = getIntent().getStringExtra("username");
        userid = getIntent().getStringExtra("userid");
        usertype = getIntent().getStringExtra("user_type");
        activity=this;
        TfyUtil.getInstance(activity).setWindow(activity,0.9,0.45);
        initView();
    }

    private void initView() {
        back_image = findViewById(R.id.img_back);
        finish_image = findViewById(R.id.img_close);
        finish_image.setVisibility(View.VISIBLE);
        phone_input = findViewById(R.id.phone_input);
        code_input = findViewById(R.id.code_input);
        next_button = findViewById(R.id.next_button);
        get_code = findViewById(R.id.get_code);
        // The button starts disabled: no listener and the light background, until the phone field
        // gets text.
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

                // Uses the trimmed length, so a field holding only spaces keeps the button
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
        // Runs 60000 ms with a tick each 1000 ms; the label shows whole seconds left, e.g. 45300
        // ms remaining gives 45300 / 1000 = 45 followed by the get_code_later text.
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                get_code.setText(millisUntilFinished / 1000 + getString(R.string.get_code_later));
                // Disabling is reapplied on each tick because typing in the phone field lets the
                // text watcher re-enable the button while the countdown is still running.
                get_code.setOnClickListener(null);
                get_code.setBackgroundResource(R.drawable.button_short_light);

            }

            @Override
            public void onFinish() {
                // On expiry the button is re-enabled with the "again" label only if the phone
                // field has text; this check uses the untrimmed length, unlike the text watcher.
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
        }.start();
    }

    /**
     * Asks the server to send a code to the entered number; success only shows a hint toast and
     * changes no state.
     */
    private void getcode() {
        mDlg.show();
        String path = AppConfigUse.sCommonUrl + "check_yzm.php";

        StringRequest request = new StringRequest(StringRequest.Method.POST, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                MyLog.e("------code------->", s);
                mDlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    // "success" and "fail" are checked separately, so any other status is silently
                    // ignored.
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
                // The phone is read when Volley builds the body, not when the button was pressed.
                params.put("mobile", phone_input.getText().toString());
                params.put("tfyuuid", Constants.TFYuuid);
                params.put("logintime", TfyUtil.logintime());//logintime
                params.put("agent", Constants.TFYAPPSDKAgent);
                params.put("deviceType", "android");//平台
                // The sign covers every entry put before it, so adding a parameter after this line
                // leaves it out of the signature.
                String reg = TfyUtil.formatUrlMap(params, Constants.SignKey);//sign加密
                params.put("sign", EncryptUtil.encodeByMD5(reg));
                return params;
            }
        };
        request.setTag(this);
        TfyUtil.getHttp().add(request);
    }

    /**
     * Submits the code with the account identity; on success the next screen gets the username
     * from the reply but the userid from this screen's Intent.
     */
    private void getdata() {
        mDlg.show();
        String path = AppConfigUse.sCommonUrl + "find_pwd_nobind.php";

        StringRequest request = new StringRequest(StringRequest.Method.POST, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                MyLog.e("------bind------->", s);
                // mDlg is dismissed before parsing, so a parse failure in the try below does not
                // leave it showing.
                mDlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        Intent intent = new Intent();
                        intent.putExtra("username", jsonObject.getString("username"));
                        intent.putExtra("userid", userid);
                        intent.setClass(Search_Passwd_Bind_Phone_Activity.this, Find_Passwd_Activity.class);
                        startActivity(intent);
                    }
                    if (status.equals("fail")) {
                        String msg = jsonObject.getString("msg");
                        ToastHelper.toast(getApplicationContext(), "" + msg);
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
                params.put("mobile", phone_input.getText().toString());
                params.put("userid", userid);
                params.put("username", username);
                params.put("user_type", usertype);
                // The code field is sent as yzm; the click handler has already rejected an empty
                // value before this runs.
                params.put("yzm", code_input.getText().toString());
                params.put("gameid", Constants.TFYAPPSDKGameID);
                params.put("tfyuuid", Constants.TFYuuid);
                params.put("logintime", TfyUtil.logintime());//logintime
                params.put("agent", Constants.TFYAPPSDKAgent);
                params.put("deviceType", "android");//平台
                String reg = TfyUtil.formatUrlMap(params, Constants.SignKey);//sign加密
                params.put("sign", EncryptUtil.encodeByMD5(reg));
                return params;
            }
        };
        // Tagging with this activity allows the queue to cancel the request by tag.
        request.setTag(this);
        TfyUtil.getHttp().add(request);
    }
    /**
     * Static hook for other screens; does nothing if no instance has been created yet.
     */
    public static void onfinish(){
        if (activity!=null){
            activity.finish();
        }
    }
}
