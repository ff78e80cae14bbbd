/*
 * Verifies the signed-in user with an SMS code sent to the number in Constants.curPhone, then
 * forwards to the account-management screen that Constants.manage_type selects. Tapping get_code
 * requests a code and starts a 60-second countdown that locks the button until it ends. Tapping
 * next sends the typed code with Constants.TFYuserid; on success it stores the returned authToken
 * in Constants.manage_authToken for the next screen. The static activity field holds the live
 * instance so onfinish can close it from elsewhere, and onDestroy clears it.
 */
package com.soldeza.sdk.game.activity;

import android.app.Activity;
import android.content.Intent;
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

public class PhoneVerify_Activity extends BaseActivity {
    ImageView back_image,finish_image;
    TextView cur_phone_text,get_code;
    EditText code_input;
    Button next_button;
    CountDownTimer timer;
    /**
     * Holds the most recently created instance. onDestroy clears it only while it still points at
     * the instance being destroyed, so an older instance's teardown cannot drop a newer one.
     */
    static Activity activity;
    String username,userid,usertype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_verify_layout);

        // These extras are stored, but the requests below take the user id from
        // Constants.TFYuserid, not from userid.
        username = this.getIntent().getStringExtra("username");
        userid = this.getIntent().getStringExtra("userid");
        usertype = this.getIntent().getStringExtra("user_type");

        activity = this;
        TfyUtil.getInstance(activity).setWindow(activity, 0.9, 0.45);
        initView();
    }

    private void initView() {
        back_image = findViewById(R.id.img_back);
        finish_image = findViewById(R.id.img_close);
        finish_image.setVisibility(View.VISIBLE);
        cur_phone_text = findViewById(R.id.cur_phone_text);
        code_input = findViewById(R.id.code_input);
        next_button = findViewById(R.id.next_button);
        // The number shown comes from Constants.curPhoneShow, while the code request sends
        // Constants.curPhone, so the displayed and the sent number come from two separate fields.
        cur_phone_text.setText(getString(R.string.cur_phone_number) + Constants.curPhoneShow);

        get_code = findViewById(R.id.get_code);
        back_image.setOnClickListener(onClickListener);
        finish_image.setOnClickListener(onClickListener);
        next_button.setOnClickListener(onClickListener);
        get_code.setOnClickListener(onClickListener);

        // Starts in the same normal state that onFinish restores after a countdown.
        get_code.setBackgroundResource(R.drawable.button_short);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_back) {
                finish();
            } else if (v.getId() == R.id.img_close) {
                finish();
            } else if (v.getId() == R.id.next_button) {
                // Only an empty code is rejected here; no length or format check is made.
                if (code_input.getText().toString().equals("")) {
                    ToastHelper.toast(getApplicationContext(), getString(R.string.set_code));
                    return;
                }
                phoneNumberVerify();
            } else if (v.getId() == R.id.get_code) {
                // The countdown starts as soon as the request is queued, not when it succeeds, so
                // the button stays locked for 60 seconds even if sending fails.
                getcode();
                start_time();
            }
        }
    };

    //倒计时
    private void start_time() {
        //总共60秒，每秒跳一次
        timer = new CountDownTimer(60 * 1000, 1 * 1000) {
            //每次回调
            public void onTick(long millisUntilFinished) {
                // Dividing by 1000 gives the whole seconds left, for example 59400 ms shows 59.
                // Removing the listener on each tick keeps the button inert until onFinish puts it
                // back.
                get_code.setText(millisUntilFinished / 1000 + getString(R.string.get_code_later));
                get_code.setOnClickListener(null);
                get_code.setBackgroundResource(R.drawable.button_short_light);
            }

            //结束时回调
            public void onFinish() {
                // Restores the text, the listener and the normal background, returning get_code to
                // its pre-countdown state.
                get_code.setText(getString(R.string.get_code_again));
                get_code.setOnClickListener(onClickListener);
                get_code.setBackgroundResource(R.drawable.button_short);
            }
        };
        timer.start();
    }

    /**
     * Asks check_yzm.php to send a code to Constants.curPhone. The outcome is reported only by a
     * toast, and the countdown is handled by the caller.
     */
    private void getcode() {
        mDlg.show();
        String path = AppConfigUse.sCommonUrl + "check_yzm.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, path,new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyLog.e("------code------->", response);
                        mDlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            if (status.equals("success")) {
                                ToastHelper.toast( getApplicationContext(),  getString(R.string.look_code));
                            }
                            if (status.equals("fail")) {
                                String msg = jsonObject.getString("msg");
                                ToastHelper.toast( getApplicationContext(), "" + msg);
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
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("mobile", Constants.curPhone);
                map.put("tfyuuid", Constants.TFYuuid);
                map.put("logintime", TfyUtil.logintime());
                map.put("agent", Constants.TFYAPPSDKAgent);
                map.put("deviceType", "android");
                // Signed the same way as the other requests: formatUrlMap over all fields put so
                // far plus SignKey, then MD5, added last.
                map.put("sign", EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(map, Constants.SignKey)));
                return map;
            }
        };
        stringRequest.setTag(this);
        TfyUtil.getHttp().add(stringRequest);
    }


    /**
     * Posts the typed code to authCheckByMobile.php. A fail status keeps this screen open for
     * another try, while a network error closes it.
     */
    public void phoneNumberVerify() {
        mDlg.show();
        String path = AppConfigUse.sCommonUrl + "authCheckByMobile.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, path,new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyLog.e("------手机号验证------->", response);
                        mDlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");

                            if (status.equals("success")) {
                                // Stored before the next screen starts, so that screen can read
                                // the token from Constants.
                                Constants.manage_authToken = jsonObject.getString("authToken");

                                Intent intent = new Intent();
                                // manage_type picks the target. bind_account and bind_password
                                // both go to BdzhActivity; change_account, change_phone and
                                // change_password each go to their own screen.
                                if (Constants.manage_type.equals("bind_account")) {
                                    intent.setClass(PhoneVerify_Activity.this, BdzhActivity.class);

                                } else if (Constants.manage_type.equals("change_account")) {   //修改账号
                                    intent.setClass(PhoneVerify_Activity.this, ChangeAccountName_Activity.class);

                                } else if (Constants.manage_type.equals("change_phone")) {    //修改手机号
                                    intent.setClass(PhoneVerify_Activity.this, BoundNewPhone_Activity.class);
                                } else if (Constants.manage_type.equals("bind_password")) {//设置密码
                                    intent.setClass(PhoneVerify_Activity.this, BdzhActivity.class);
                                } else if (Constants.manage_type.equals("change_password")) { //修改密码
                                    intent.setClass(PhoneVerify_Activity.this, XgmmActivity.class);
                                }
                                startActivity(intent);
                                // This screen finishes once the next one has started, so pressing
                                // back there skips the code step.
                                finish();
                            } else if(status.equals("fail")){
                              Toast.makeText(PhoneVerify_Activity.this,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(PhoneVerify_Activity.this,getString(R.string.content_fail),Toast.LENGTH_SHORT).show();
                        mDlg.dismiss();
                        // A network error closes the screen, unlike a fail status, which leaves it
                        // open.
                        PhoneVerify_Activity.this.finish();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("code", code_input.getText().toString());
                map.put("agent", Constants.TFYAPPSDKAgent);
                map.put("userId", Constants.TFYuserid);
                map.put("deviceType", "android");
                map.put("appid", Constants.TFYAPPSDKAppID);
                map.put("tfyuuid",Constants.TFYuuid);
                map.put("logintime", TfyUtil.logintime());
                map.put("sign", EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(map, Constants.SignKey)));
                return map;
            }
        };
        // Tagged with the static activity field, which is this instance while it is the most
        // recent one.
        stringRequest.setTag(activity);
        TfyUtil.getHttp().add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so that onTick and onFinish do not touch views of a destroyed
        // screen.
        if (timer != null) {
            timer.cancel();
        }
        if (activity == this) {
            activity = null;
        }
    }

    /**
     * Lets other screens close this one without holding a reference. Does nothing when no instance
     * is live.
     */
    public static void onfinish(){
        if(activity!=null){
            activity.finish();
        }
    }


}
