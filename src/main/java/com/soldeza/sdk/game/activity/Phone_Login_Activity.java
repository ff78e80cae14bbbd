/*
 * First step of phone login: asks the server whether a typed number is registered, then opens the
 * register or the login screen accordingly. getData checks the field, then posts the number and a
 * signed parameter set to check_mobile.php. On success it passes the number as the phone extra to
 * Phone_Register_Activity when is_registered is "no", or to Phone_Login_Start_Activity otherwise.
 * The static activity field lets onfinish close the current instance from elsewhere, and onDestroy
 * clears it.
 */
package com.soldeza.sdk.game.activity;

import android.app.Activity;
import android.content.Intent;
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

public class Phone_Login_Activity extends BaseActivity {
    ImageView back_image,finish_image;
    /**
     * Holds the latest instance for onfinish, and is cleared in onDestroy only if it still points
     * at the instance being destroyed.
     */
    static Activity activity;
    EditText phone_input;
    Button next_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_login_layout);
        activity =this;
        TfyUtil.setSdk_Logo(this);
        TfyUtil.getInstance(activity).setWindow(activity, 0.9, 0.45);
        initView();
    }

    private void initView() {
        back_image=findViewById(R.id.back_image);
        phone_input=findViewById(R.id.phone_input);
        next_button=findViewById(R.id.next_button);
        finish_image=findViewById(R.id.finsh_image);
        finish_image.setVisibility(View.VISIBLE);

        back_image.setOnClickListener(onClickListener);
        next_button.setOnClickListener(onClickListener);
        finish_image.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back and close behave the same way; both just finish.
            if(v.getId()==R.id.back_image||v.getId()==R.id.finsh_image){
                finish();
            }else if(v.getId()==R.id.next_button){
                getData();
            }
        }
    };


    private void getData() {
        String phone=phone_input.getText().toString();
        // The request is never sent for an empty field; the toast is the only result.
        if (StringUtil.isEmptyOrNull(phone)) {
            ToastHelper.toast(this.getApplication(), this.getString(R.string.please_enter_your_phonenumber));
            return;
        }
        mDlg.show();
        String path = AppConfigUse.sCommonUrl + "check_mobile.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, path,new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyLog.e("------phone------->", response);
                        mDlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            if (status.equals("success")) {
                                Intent intent = new Intent();
                                // Reads the field again instead of using phone, so an edit made
                                // while the request was in flight is the number passed on.
                                intent.putExtra("phone",phone_input.getText().toString());
                                // Only the exact string "no" selects registration; any other value
                                // selects login. A missing key throws and is caught below, so no
                                // screen opens.
                                if(jsonObject.getString("is_registered").equals("no")){
                                    intent.setClass(Phone_Login_Activity.this,Phone_Register_Activity.class);
                                }else{
                                    intent.setClass(Phone_Login_Activity.this,Phone_Login_Start_Activity.class);
                                }
                                // This screen stays open behind the next one until onfinish or the
                                // user closes it.
                                startActivity(intent);
                            }
                            if (status.equals("fail")) {
                                String msg = jsonObject.getString("msg");
                                ToastHelper.toast(Phone_Login_Activity.this.getApplicationContext(), ""+msg);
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
                Map<String, String> params = new HashMap<String, String>();
                // phone was captured when getData ran, so the request carries the number as it was
                // at the tap.
                params.put("mobile", phone);
                params.put("gameid",Constants.TFYAPPSDKGameID);
                params.put("tfyuuid", Constants.TFYuuid);
                params.put("logintime",TfyUtil.logintime());
                params.put("agent", Constants.TFYAPPSDKAgent);
                params.put("deviceType","android");
                // The signature covers every parameter put above plus SignKey, so it must stay the
                // last entry added.
                String sign= EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(params,Constants.SignKey));
                params.put("sign",sign);
                return params;
            }
        };
        stringRequest.setTag(this);
        TfyUtil.getHttp().add(stringRequest);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activity == this) {
            activity = null;
        }
    }

    public static void onfinish(){
        if(activity!=null){
            activity.finish();
        }
    }

}
