/*
 * Lets a logged-in user set a new password. On creation the screen reads the stored account name
 * and wires the back, close and confirm buttons. On confirm it checks the two entries, then posts
 * a signed parameter map through the shared Volley queue. A "success" status wipes the saved login
 * preferences, broadcasts a logout action, sets a global flag, stops the timer and closes this
 * screen and the manage screen. A "fail" status only shows the server message. The base-class
 * dialog mDlg is shown before the request and dismissed in both callbacks.
 */
package com.soldeza.sdk.game.activity;

import android.content.Intent;
import android.content.SharedPreferences;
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

/**
 * 修改密码
 */
public class XgmmActivity extends BaseActivity {
    ImageView back;
    ImageView close;
    EditText password1;
    EditText password2;
    Button btn;
    /**
     * Starts as "" and getString falls back to "", so it is never null even when nothing is
     * stored.
     */
    String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xgmm);
        TfyUtil.getInstance(this).setWindow( this, 0.9, 0.45);
        SharedPreferences setting = getSharedPreferences(
                Constants.getLoginDataKey(), MODE_PRIVATE);
        name = setting.getString("tfy_name", "");

        // Must follow setContentView, because findViewById looks up views in the inflated layout.
        find();
    }

    /**
     * 初始化
     */
    public void find() {
        back = findViewById(R.id.img_back);
        close = findViewById(R.id.img_close);
        password1 = findViewById(R.id.changge_password1);
        password2 = findViewById(R.id.change_password2);
        btn = findViewById(R.id.btn_xgmm_queren);

        // All three views share one listener, which dispatches on the clicked view's id.
        back.setOnClickListener(onClickListener);
        close.setOnClickListener(onClickListener);
        btn.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_back) {
                finish();
            } else if (v.getId() == R.id.img_close) {
                // Close also calls onfinish on the manage and verification screens so the whole
                // flow closes, while back only leaves this screen.
                finish();
                Manage_Activity.onfinish();
                AccountVerify_Activity.onfinish();
                PhoneVerify_Activity.onfinish();
            }
            else if(v.getId()==R.id.btn_xgmm_queren)
            {
                xgmmhttplogin();
            }
        }

    };
    /**
     * 修改密码接口
     */
    protected void xgmmhttplogin() {
        final String new_pass1 = password1.getText().toString();
        String new_pass2 = password2.getText().toString();
        // The checks run in order: first field empty, second field empty, then mismatch. Each one
        // toasts and returns before the dialog or any request. For example, "abc" and "abd" pass
        // both emptiness checks and stop at the mismatch.
        if(StringUtil.isEmptyOrNull(new_pass1)){
            ToastHelper.toast(getApplication(),"请输入新密码");
            return;
        }else if(StringUtil.isEmptyOrNull(new_pass2)){
            ToastHelper.toast(getApplication(),"请再次输入新密码");
            return;

        }else if (!new_pass2.equals(new_pass1)) {
            ToastHelper.toast(getApplication(),"两次密码不匹配，请重新输入");
            return;
        }
        mDlg.show();

        // Captured in a final local so the anonymous getParams can read it when Volley builds the
        // request body later.
        final String userid = Constants.TFYuserid;
        String url = AppConfigUse.sCommonUrl + "setUsernamePassword.php";
        StringRequest submitRQ = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>(){

            @Override
            public void onResponse(String response) {
                MyLog.e("------修改密码------->", response);
                mDlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");
                    // Only "success" and "fail" are handled; any other status just leaves the
                    // dialog dismissed. A missing key or non-JSON body throws, is printed, and the
                    // screen stays open.
                    if (status.equals("success")) {
                        SharedPreferences settings = getSharedPreferences(
                                Constants.getLoginDataKey(), MODE_PRIVATE);
                        android.content.SharedPreferences.Editor editor = settings
                                .edit();
                        // Clears every value in the login preferences file, including tfy_name,
                        // not just the password.
                        editor.clear();
                        editor.commit();
                        ToastHelper.toast(getApplicationContext(),""+msg);
                        Intent intent = new Intent();
                        intent.setAction(Constants.LOGIN_OUT);
                        sendBroadcast(intent);
                        Constants.TFYBJ = 2;
                        // 销毁计时器
                        TfyUtil.timerEndAction();
                        finish();
                        Manage_Activity.onfinish();
                    } else if (status.equals("fail")) {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the screen closes without touching the stored login data.
                Toast.makeText(XgmmActivity.this, getString(R.string.content_fail), Toast.LENGTH_SHORT).show();
                mDlg.dismiss();
                finish();
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The sign entry is computed last, from the seven entries already in the map plus
                // SignKey, passed through formatUrlMap and then MD5. Any parameter put after it
                // would not be covered by the signature.
                Map<String, String> par = new HashMap<String, String>();
                par.put("userId", userid);
                par.put("password", new_pass1);
                par.put("authToken", Constants.manage_authToken);
                par.put("deviceType", "android");
                par.put("tfyuuid",
                        Constants.TFYuuid);
                par.put("logintime", TfyUtil.logintime());
                par.put("agent", Constants.TFYAPPSDKAgent);
                par.put("sign", EncryptUtil.encodeByMD5(
                        TfyUtil.formatUrlMap(par, Constants.SignKey)));
                return par;
            }
        };
        // Tagging with this activity lets Volley's cancelAll(tag) target the request.
        submitRQ.setTag(this);
        TfyUtil.getHttp().add(submitRQ);
    }

}
