/*
 * Runs the code check for recovering the password of an account that already has a phone bound.
 * The screen gets phone, fakemobile, username, userid and user_type from its Intent, requests a
 * verification code for phone, then submits the typed code. get_code posts to check_yzm.php and
 * starts a 60 second countdown that keeps the button locked. next_button posts
 * find_pwd_hasbind.php and on success opens Find_Passwd_Activity. Both are signed POSTs on the
 * Volley queue from TfyUtil.getHttp(); mDlg is shown before each and dismissed in every reply or
 * error path, and the static activity reference lets other screens close this one through
 * onfinish().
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

/**
 * 已绑定手机找回密码
 */

public class Search_Passwd_Binded_Phone_Activity extends BaseActivity {
    /**
     * Filled once from Intent extras in onCreate. phone, userid, username and usertype are sent to
     * the server, while fakemobile is only displayed.
     */
    String username,userid,usertype,phone,fakemobile;
    ImageView finish_image,back_image;
    EditText code_input;
    TextView tips_text,get_code;
    Button next_button;
    /**
     * Created anew by each start_time() call and kept so onDestroy can cancel it.
     */
    CountDownTimer timer;
    /**
     * Holds the most recently created instance, until it is destroyed, so that the static
     * onfinish() can close this screen from another class.
     */
    static Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_passwd_binded_phone_layout);
        phone=getIntent().getStringExtra("phone");
        fakemobile=getIntent().getStringExtra("fakemobile");
        username=getIntent().getStringExtra("username");
        userid=getIntent().getStringExtra("userid");
        usertype=getIntent().getStringExtra("user_type");

        // Assigned before initView, so onfinish() can reach this instance as soon as it exists.
        activity = this;
        TfyUtil.getInstance(activity).setWindow(activity, 0.9, 0.45);

        initView();
    }

    private void initView(){
        tips_text=findViewById(R.id.tips_text);
        // The hint shows fakemobile, while the phone extra is what both requests send as mobile.
        tips_text.setText(getString(R.string.binged_phone)+fakemobile);
        back_image=findViewById(R.id.img_back);
        finish_image=findViewById(R.id.img_close);
        finish_image.setVisibility(View.VISIBLE);
        code_input=findViewById(R.id.code_input);
        next_button=findViewById(R.id.next_button);
        get_code=findViewById(R.id.get_code);
        get_code.setOnClickListener(onClickListener);
        back_image.setOnClickListener(onClickListener);
        finish_image.setOnClickListener(onClickListener);
        next_button.setOnClickListener(onClickListener);

    }

    // 点击事件
    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId()==R.id.img_back){
                finish();
            }else if(v.getId()==R.id.img_close){
                finish();
            }else if(v.getId()==R.id.next_button){
                // Only an exactly empty field is blocked; text made of spaces still reaches
                // getdata().
                if (!code_input.getText().toString().equals("")){
                    getdata();
                }else{
                    ToastHelper.toast(getApplicationContext(),getString(R.string.set_code));
                }
            }else if(v.getId()==R.id.get_code){
                // The countdown starts right after the request is queued, without waiting for the
                // reply, so a failed send still locks the button for the full minute.
                getcode();
                start_time();
            }
        }
    };

    //计时器
    private void start_time() {
        //参数1：millisInFuture 倒计时总时间，参数2：countDownInterval 间隔时间
        timer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                get_code.setText((millisUntilFinished / 1000)+getString(R.string.get_code_later));
                get_code.setOnClickListener(null);
                get_code.setBackgroundResource(R.drawable.button_short_light);
            }

            @Override
            public void onFinish() {
                get_code.setText(getString(R.string.get_code_again));
                get_code.setOnClickListener(onClickListener);
                get_code.setBackgroundResource(R.drawable.button_short);
            }
        };

        //开启计时器
        timer.start();
    }

    //获取验证码
    private void getcode() {
        // 显示加载动画
        mDlg.show();
        // The script name is appended to the shared base URL AppConfigUse.sCommonUrl.
        String path = AppConfigUse.sCommonUrl + "check_yzm.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.e("------code------->", response);
                // Dismissed before parsing, so a malformed body caught below cannot leave the
                // dialog on screen.
                mDlg.dismiss();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String status=jsonObject.getString("status");
                    // Only "success" and "fail" are acted on; any other status just closes the
                    // dialog.
                    if (status.equals("success")){
                        ToastHelper.toast(getApplicationContext(),getString(R.string.look_code));
                    }
                    if (status.equals("fail")){
                        String msg=jsonObject.getString("msg");
                        ToastHelper.toast(getApplicationContext(),""+msg);

                    }
                }catch (Exception e){
                    // Non-JSON text or a missing status or msg key ends here and is only printed.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 请求失败处理
                Toast.makeText(getApplicationContext(), getString(R.string.content_fail), Toast.LENGTH_SHORT).show();
                // 隐藏加载动画
                mDlg.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the body. sign must be put last: it hashes
                // the map as filled so far, joined with Constants.SignKey by formatUrlMap and
                // passed to encodeByMD5, so any field added after it would not be covered.
                Map<String, String> params = new HashMap<>();
                params.put("mobile", phone);
                params.put("tfyuuid", Constants.TFYuuid);
                params.put("logintime", TfyUtil.logintime());
                params.put("agent", Constants.TFYAPPSDKAgent);
                params.put("deviceType", "android");
                params.put("sign", EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(params, Constants.SignKey)));
                return params;
            }
        };
        // Tagging with this screen lets a cancelAll on that tag drop the request.
        stringRequest.setTag(this);
        TfyUtil.getHttp().add(stringRequest);
    }

    //判断验证码是否正确
    private void getdata() {
        // 显示加载动画
        mDlg.show();
        // Checks the typed code and, on success, returns the account's username.
        String path = AppConfigUse.sCommonUrl + "find_pwd_hasbind.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.e("------binded------->", response);
                mDlg.dismiss();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String status=jsonObject.getString("status");
                    if (status.equals("success")){
                        Intent intent=new Intent();
                        // Forwards the username returned by the server rather than the username
                        // extra, with the received userid. This screen is not finished, so it
                        // stays underneath until closed, e.g. through onfinish().
                        intent.putExtra("username",jsonObject.getString("username"));
                        intent.putExtra("userid",userid);
                        intent.setClass(Search_Passwd_Binded_Phone_Activity.this, Find_Passwd_Activity.class);
                        startActivity(intent);
                    }
                    if (status.equals("fail")){
                        String msg=jsonObject.getString("msg");
                        ToastHelper.toast(getApplicationContext(),""+msg);

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 请求失败处理
                Toast.makeText(getApplicationContext(), getString(R.string.content_fail), Toast.LENGTH_SHORT).show();
                // 隐藏加载动画
                mDlg.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Values are read when Volley builds the body, so yzm is the field's text at send
                // time.
                params.put("mobile", phone);
                params.put("userid", userid);
                params.put("username",username);
                params.put("user_type",usertype);
                params.put("yzm",code_input.getText().toString());
                params.put("tfyuuid", Constants.TFYuuid);
                params.put("logintime", TfyUtil.logintime());
                params.put("agent", Constants.TFYAPPSDKAgent);
                params.put("deviceType", "android");
                params.put("sign", EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(params, Constants.SignKey)));
                return params;
            }
        };
        stringRequest.setTag(this);
        TfyUtil.getHttp().add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is null if get_code was never tapped. Cancelling stops ticks from touching this
        // screen's views after destruction.
        if (timer != null) {
            timer.cancel();
        }
        // Cleared only while it still points here, so destroying an older instance cannot drop a
        // newer one.
        if (activity == this) {
            activity = null;
        }
    }

    /**
     * Finishes the last created instance unless it has been destroyed. Otherwise nothing happens.
     */
    public static void onfinish(){
        if (activity!=null){
            activity.finish();
        }
    }
}
