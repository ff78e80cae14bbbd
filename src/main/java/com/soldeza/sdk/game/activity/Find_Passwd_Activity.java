/*
 * Sets a new account password once the user has typed it twice. The mobile number and user id come
 * from the starting intent, and the saved login name comes from preferences. After local checks,
 * getdata posts a signed request to find_pwd_new.php. On success it clears the saved login if it
 * belongs to this user, broadcasts LOGIN_OUT, stops the TfyUtil timer, reopens the login screen
 * and closes this screen and the three search-password screens.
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

public class Find_Passwd_Activity extends BaseActivity {
    ImageView back,close;
    String name="";
    /**
     * phone is read from the "username" extra but sent as the "mobile" parameter.
     */
    String phone , userid;
    EditText  password1, password2;
    Button  next_button;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchange_passwd_layout);
        TfyUtil.getInstance(Find_Passwd_Activity.this).setWindow(Find_Passwd_Activity.this,0.9,0.45);

        phone= getIntent().getStringExtra("username");
        userid=getIntent().getStringExtra("userid");
        // Read once at creation; the empty default leaves the name parameter out of the request.
        name =getSharedPreferences(Constants.getLoginDataKey(),MODE_PRIVATE).getString("tfy_name","");
        initView();

    }
    private void initView() {

       back   =findViewById(R.id.img_back);
       close  =findViewById(R.id.img_close);
       close.setVisibility(View.VISIBLE);

       password1 = findViewById(R.id.password1);
       password2 = findViewById(R.id.password2);


        next_button = findViewById(R.id.next_button);

        // Back and close behave the same: both only finish this screen.
        back.setOnClickListener(onClickListener);
        close.setOnClickListener(onClickListener);
        next_button.setOnClickListener(onClickListener);

    }
    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id=view.getId();

            if (id == R.id.img_back) {
                    finish();
            } else if (id == R.id.img_close) {
                    finish();
            } else if (id == R.id.next_button) {
                    String new_pass1 = password1.getText().toString();
                    String new_pass2 = password2.getText().toString();

                    // The checks run in order (first field empty, second field empty, mismatch),
                    // and the first failure shows a toast and returns. For example, "abc" and
                    // "abd" pass both empty checks, stop at the mismatch and send no request.
                    if (StringUtil.isEmptyOrNull(new_pass1)) {
                        ToastHelper.toast(getApplication(), getString(R.string.set_new_passwd));
                        return;
                    }
                    if (StringUtil.isEmptyOrNull(new_pass2)) {
                        ToastHelper.toast(getApplication(), getString(R.string.set_new_passwd_again));
                        return;
                    }
                    if (!new_pass2.equals(new_pass1)) {
                        ToastHelper.toast(getApplication(),"两次密码不匹配，请重新输入");
                        return;
                    }
                    getdata();
            }


        }
    };
    private void getdata() {
        mDlg.show();
        String url = AppConfigUse.sCommonUrl + "find_pwd_new.php";
        // Captured at click time as final so getParams sends the value that passed validation.
        final String new_pass = password1.getText().toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyLog.e("------exchange_passwd------->", response);
                        mDlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String msg  =jsonObject.getString("msg");
                            if (status.equals("success")) {

                                    SharedPreferences settings = getSharedPreferences(Constants.getLoginDataKey(), MODE_PRIVATE);
                                    // This local shadows the field and re-reads the saved name
                                    // when the response arrives.
                                    String name = settings.getString("tfy_name","");
                                    // Clears the whole login preferences file only when the saved
                                    // name equals the username the server returns; otherwise the
                                    // saved login stays.
                                    if(name.equals(jsonObject.getString("username"))){
                                        SharedPreferences.Editor editor = settings.edit();
                                        editor.clear();
                                        editor.commit();
                                    }
                                    ToastHelper.toast(getApplicationContext(), "" + msg);
                                    Intent intent = new Intent();
                                    intent.setAction(Constants.LOGIN_OUT);
                                    sendBroadcast(intent);
                                    // The timer stops and the login screen opens before this
                                    // screen and the three search-password screens are closed
                                    // through their static onfinish methods.
                                    TfyUtil.timerEndAction();
                                    TfyUtil.tfy_openLoginAuth(Find_Passwd_Activity.this, "");
                                    finish();
                                    Search_Passwd_Activity.onfinish();
                                    Search_Passwd_Bind_Phone_Activity.onfinish();
                                    Search_Passwd_Binded_Phone_Activity.onfinish();
                                }
                            // On failure the toast shows the server's msg and the screen stays
                            // open for another try.
                            if (status.equals("fail")) {

                                ToastHelper.toast(getApplicationContext(), ""+ msg);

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
                Map<String, String> map = new HashMap<>();
                map.put("mobile", phone);
                map.put("userid", userid);
                map.put("new_pass", new_pass);
                // The key is sent as "uesrname" only when a name was saved, and it is added before
                // signing so the sign covers it.
                if(!name.equals("")){
                    map.put("uesrname",name);
                }
                map.put("tfyuuid", Constants.TFYuuid);
                map.put("logintime", TfyUtil.logintime());
                map.put("agent", Constants.TFYAPPSDKAgent);
                map.put("deviceType", "android");
                // The sign is the MD5 of all parameters, including new_pass, formatted with
                // SignKey; sign is added last.
                String url =TfyUtil.formatUrlMap(map,Constants.SignKey);

                String Sign = EncryptUtil.encodeByMD5(url);
                map.put("sign",Sign);
                return map;
            }
        };
        // Tagging with this activity lets the Volley queue cancel the request by tag.
        stringRequest.setTag(this);
        TfyUtil.getHttp().add(stringRequest);

    }

}
