/*
 * Binds a phone number to a visitor account. The user enters a phone, requests a verification code
 * for it through check_yzm.php, types the code and submits both to setBindMobile.php. Each request
 * is a signed POST on the Volley queue from TfyUtil.getHttp() with mDlg shown until its reply or
 * error. The code request also starts a 60 second countdown that locks get_code. A successful bind
 * opens RealName_Activity and closes both this screen and the last Visitor_TipActivity, and the
 * close button also closes both. The bind request takes account values from static Constants; the
 * Intent only supplies the displayed name.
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
import com.soldeza.sdk.game.util.StringUtil;
import com.soldeza.sdk.game.util.TfyUtil;
import com.soldeza.sdk.game.util.ToastHelper;
import com.soldeza.sdk.game.web.AppConfigUse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 游客账号绑定手机号界面
 */

public class Visitor_Activity extends BaseActivity{
    /**
     * From the "name" extra; used only as the text of username_text.
     */
    String name;
    ImageView back,close;
    TextView username_text;
    Button btn_bind;
    /**
     * Last created instance until it is destroyed, used as the request tag in btnBind.
     */
    static Activity activity;
    TextView get_code;
    EditText text_phone,text_code;
    /**
     * Created by start_time() and cancelled in onDestroy; null until a code has been requested.
     */
    CountDownTimer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor);

        TfyUtil.getInstance(this).setWindow(this, 0.9, 0.45);

        name=getIntent().getStringExtra("name");
        // Assigned before initView. btnBind later tags its request with this reference.
        activity = this;
        initView();
    }

    /**
     * 初始化
     */
    public void initView() {
        back = findViewById(R.id.vister_back);
        close=findViewById(R.id.vister_close);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(onClickListener);
        back.setOnClickListener(onClickListener);

        username_text=findViewById(R.id.username_text);
        username_text.setText(name);

        get_code=findViewById(R.id.get_code);
        get_code.setOnClickListener(onClickListener);

        btn_bind=findViewById(R.id.bind_button);
        btn_bind.setOnClickListener(onClickListener);

        text_phone=findViewById(R.id.bind_phone_text);
        text_code=findViewById(R.id.bind_code_text);
    }
    /**
     * Shared by all four clickable views and reattached to get_code when the countdown ends.
     */
    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId()==R.id.vister_back){
                finish();
            }else if(v.getId()==R.id.vister_close){
                // Close also ends the tip screen beneath through its static onfinish(), whereas
                // back only finishes this screen and returns to it.
                finish();
                Visitor_TipActivity.onfinish();
            }else if(v.getId()==R.id.bind_button){
                // The phone is checked before the code, so with both empty only the phone toast
                // appears. What counts as empty is decided by StringUtil.isEmptyOrNull.
                String phone= text_phone.getText().toString();
                if (StringUtil.isEmptyOrNull(phone)){
                    ToastHelper.toast(getApplication(),getString(R.string.please_enter_your_phonenumber));
                    return;
                }
                String code= text_code.getText().toString();

                if (StringUtil.isEmptyOrNull(code)){
                    ToastHelper.toast(getApplication(), getString(R.string.set_code));
                    return;
                }
                btnBind();
            }else if(v.getId()==R.id.get_code){
                // A code can be requested with a phone alone; the countdown starts only once this
                // check passes.
                String phone= text_phone.getText().toString();
                if (StringUtil.isEmptyOrNull(phone)){
                    ToastHelper.toast(getApplication(),getString(R.string.please_enter_your_phonenumber));
                    return;
                }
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
                // Dismissed before parsing so a body that fails to parse cannot leave the dialog
                // showing.
                mDlg.dismiss();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String status=jsonObject.getString("status");
                    // Only "success" and "fail" lead to a toast; any other status is ignored.
                    if (status.equals("success")){
                        ToastHelper.toast(getApplicationContext(),getString(R.string.look_code));
                    }
                    if (status.equals("fail")){
                        String msg=jsonObject.getString("msg");
                        ToastHelper.toast(getApplicationContext(),""+msg);

                    }
                }catch (Exception e){
                    // Non-JSON text or a missing status or msg key is only printed here.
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
                Map<String, String> params = new HashMap<String, String>();
                // The phone is read again when Volley builds the body, so an edit made after the
                // check in onClick is what gets sent.
                params.put("mobile", text_phone.getText().toString());
                params.put("tfyuuid", Constants.TFYuuid);
                params.put("logintime", TfyUtil.logintime());
                params.put("agent", Constants.TFYAPPSDKAgent);
                params.put("deviceType", "android");
                // Put last so the hash of the map plus Constants.SignKey covers every field above;
                // anything added after it would be sent unsigned.
                params.put("sign", EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(params, Constants.SignKey)));
                return params;
            }
        };
        stringRequest.setTag(this);
        TfyUtil.getHttp().add(stringRequest);
    }


    /**
     *绑定手机号
     */
    private void btnBind(){
        mDlg.show();
        // Submits the typed phone and code to bind them to the current account.
        String path = AppConfigUse.sCommonUrl + "setBindMobile.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.e("------快速登录绑定手机号------->", response);
                mDlg.dismiss();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String status=jsonObject.getString("status");
                    // msg is read before the status check. A response without msg gives an empty
                    // msg, so a success still navigates.
                    String msg=jsonObject.optString("msg");
                    // Finishing this screen and then the tip screen leaves RealName_Activity as
                    // the next step of the flow.
                    if (status.equals("success")){
                        Intent intent=new Intent();
                        intent.setClass(Visitor_Activity.this, RealName_Activity.class);
                        startActivity(intent);
                        finish();
                        Visitor_TipActivity.onfinish();
                    }
                    if (status.equals("fail")){
                        ToastHelper.toast(getApplicationContext(),""+msg);
                        // Constants.TFYBJ is set to 2 only on a "fail" reply; this screen leaves
                        // it untouched on success and on network errors.
                        Constants.TFYBJ=2;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 请求失败处理
                Toast.makeText(Visitor_Activity.this, getString(R.string.content_fail), Toast.LENGTH_SHORT).show();
                // 隐藏加载动画
                mDlg.dismiss();
                // A network error closes this screen, but the tip screen stays open.
                finish();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // bindMobile and code are read from the fields at send time. userId, authToken,
                // gameid and appid come from static Constants, which must already be filled when
                // this request is built.
                params.put("bindMobile", text_phone.getText().toString());
                params.put("userId", Constants.TFYuserid);
                params.put("code", text_code.getText().toString());
                params.put("authToken", Constants.manage_authToken);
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
        // Tagged with the static instance rather than this. Both are the same object unless a
        // newer instance has been created since.
        stringRequest.setTag(activity);
        TfyUtil.getHttp().add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer touch this screen's views after
        // destruction.
        if (timer != null) {
            timer.cancel();
        }
        // Cleared only while it still points here, so a newer instance's reference survives an
        // older one's destruction.
        if (activity == this) {
            activity = null;
        }
    }
}
