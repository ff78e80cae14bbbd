/*
 * Shows the signed-in user's account, phone, password state, real name and id card, fetched from
 * getMemberInfo, and routes each row's button to the screen that binds or changes that item. The
 * reply fills the views, stores phoneNumber and userAccount, and sets the button labels. Later
 * clicks read those labels and fields to choose both Constants.manage_type and the next activity.
 * Licence and privacy links pass their page through Constants.webView_URL to
 * Community_Web_Activity. A static reference to the latest instance lets other screens close it
 * through onfinish.
 */
package com.soldeza.sdk.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

public class Manage_Activity extends BaseActivity{
    /**
     * Login name that the login screen saved under tfy_name; shown as the account when the reply
     * has no username field, and an empty string when nothing was saved.
     */
    String username="";

    static Activity activity;
    ImageView finish_image;
    /**
     * Set only by a successful getMemberInfo reply, from realMobile and username; they stay null
     * until then.
     */
    String phoneNumber,userAccount;
    TextView text_account,text_phone,text_password,text_name,text_card,btn_account,btn_phone,btn_password,text_license,text_privacy,text_userinfo,btn_delete_account;
    ImageView img_mobileUnique;
    Button btn_change_account;
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            if(v.getId() == R.id.img_close){
                onfinish();
            }else if(v.getId() == R.id.img_mobileUnique){
               ToastHelper.toast(getApplication(),getString(R.string.mobileUnique_tip));
            }else if(v.getId() == R.id.btn_account){
                // The label that userInfo writes acts as the state flag, with "去绑定" meaning no
                // bound account. If those label texts change in userInfo, these comparisons must
                // change with them.
                if(btn_account.getText().equals("去绑定")){
                    Constants.manage_type="bind_account";
                    // To bind an account the user verifies with the phone if one is bound,
                    // otherwise with the existing account; with neither, BdzhActivity opens
                    // directly.
                    if(!StringUtil.isEmptyOrNull(phoneNumber)) {
                        intent.setClass(Manage_Activity.this, PhoneVerify_Activity.class);
                        startActivity(intent);
                    }else if(!StringUtil.isEmptyOrNull(userAccount)) {
                        intent.setClass(Manage_Activity.this, AccountVerify_Activity.class);
                        startActivity(intent);
                    }else{
                        intent.setClass(Manage_Activity.this, BdzhActivity.class);
                        startActivity(intent);
                    }
                }else{
                    // Changing the account needs a bound phone or account to verify with; with
                    // neither, nothing opens.
                    Constants.manage_type="change_account";
                    if(!StringUtil.isEmptyOrNull(phoneNumber)) {
                        intent.setClass(Manage_Activity.this, PhoneVerify_Activity.class);
                        startActivity(intent);
                    }else if(!StringUtil.isEmptyOrNull(userAccount)) {
                        intent.setClass(Manage_Activity.this, AccountVerify_Activity.class);
                        startActivity(intent);
                    }
                }
            }else if(v.getId() == R.id.btn_phone){
                // Binding a phone verifies through the account when there is one and otherwise
                // opens BoundPhone_Activity directly. Changing a phone needs the current phone and
                // otherwise does nothing.
                if(btn_phone.getText().equals("去绑定")){
                    Constants.manage_type="bind_phone";
                    if(!StringUtil.isEmptyOrNull(userAccount)) {
                        intent.setClass(Manage_Activity.this, AccountVerify_Activity.class);
                        startActivity(intent);
                    }else{
                        intent.setClass(Manage_Activity.this, BoundPhone_Activity.class);
                        startActivity(intent);
                    }
                }else{
                    Constants.manage_type="change_phone";
                    if(!StringUtil.isEmptyOrNull(phoneNumber)) {
                        intent.setClass(Manage_Activity.this, PhoneVerify_Activity.class);
                        startActivity(intent);
                    }
                }
            }else if(v.getId() == R.id.btn_password){
                // Both setting and changing the password verify by phone and do nothing without
                // one; userInfo hides this button when no phone is bound.
                if(btn_password.getText().equals("去设置")){
                    Constants.manage_type="bind_password";
                    if(!StringUtil.isEmptyOrNull(phoneNumber)) {
                        intent.setClass(Manage_Activity.this, PhoneVerify_Activity.class);
                        startActivity(intent);
                    }
                }else{
                    Constants.manage_type="change_password";
                    if(!StringUtil.isEmptyOrNull(phoneNumber)) {
                        intent.setClass(Manage_Activity.this, PhoneVerify_Activity.class);
                        startActivity(intent);
                    }
                }
            }else if(v.getId() == R.id.btn_chanage_account){
                intent.setClass(Manage_Activity.this,QhzhActivity.class);
                Manage_Activity.this.startActivity(intent);

            }else if(v.getId() == R.id.btn_delete_account){
                intent.setClass(Manage_Activity.this,Delete_AccountTitleActivity.class);
                Manage_Activity.this.startActivity(intent);
            }else if(v.getId() == R.id.text_license){

                // The page is passed through the static Constants.webView_URL, so it must be set
                // before Community_Web_Activity starts. The start goes through the static activity
                // field, which is this instance unless a newer one was created.
                Constants.webView_URL = Constants.text_license;
                intent.setClass(Manage_Activity.this, Community_Web_Activity.class);
                activity.startActivity(intent);

            }else if(v.getId() == R.id.text_privacy){

                Constants.webView_URL = Constants.text_privacy;
                intent.setClass(Manage_Activity.this, Community_Web_Activity.class);
                activity.startActivity(intent);
            }else if(v.getId() == R.id.text_userinfo){
                TfyUtil.UserInfo(Manage_Activity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage);

        SharedPreferences sp = getSharedPreferences(Constants.getLoginDataKey(), MODE_PRIVATE);

        username = sp.getString("tfy_name","");
        //设置对话框的宽与高
        TfyUtil.getInstance(this).setWindow(this,0.90,0.45);

        activity = this;

        // userInfo runs before init finds the views it writes to. This works because Volley
        // delivers the reply later on the main thread, after onCreate has returned.
        userInfo();
        init();
    }


    /**
     * Posts the session's user id and token from Constants, so it needs a completed login. On
     * success it fills the rows and labels; on a fail status or a network error it shows a toast
     * and closes the screen.
     */
    public void userInfo(){
        String path = AppConfigUse.sCommonUrl + "getMemberInfo";

        // 提交参数
        StringRequest postRequest = new StringRequest(Request.Method.POST, path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        MyLog.e("------userinfo------->",response);

                        try {
                            JSONObject jo = new JSONObject(response);
                            String status = jo.getString("status");
                            String msg = jo.getString("msg");

                            if (status.equals("success")) {
                                // A username field means an account is bound: it is shown, kept in
                                // userAccount and Constants.curAccount, and the button offers
                                // "修改". Otherwise the saved login name, or "无" when there is none,
                                // is shown with "去绑定".
                                if(jo.has("username")){
                                    text_account.setText(jo.getString("username"));
                                    btn_account.setText("修改");
                                    userAccount = jo.getString("username");
                                    Constants.curAccount = jo.getString("username");
                                }else{
                                    if(!username.equals("")){
                                        text_account.setText(username);
                                        btn_account.setText("去绑定");
                                    }else{
                                        text_account.setText("无");
                                        btn_account.setText("去绑定");
                                    }

                                }

                                // realMobile is kept for the verification branches and Constants,
                                // while showMobile is only displayed. The mobileUnique icon is
                                // shown unless that field is the string true.
                                if(jo.has("showMobile")){
                                    phoneNumber =jo.getString("realMobile");
                                    text_phone.setText(jo.getString("showMobile"));
                                    btn_phone.setText("换绑");
                                    Constants.curPhone = jo.getString("realMobile");
                                    Constants.curPhoneShow = jo.getString("showMobile");
                                    if(jo.has("mobileUnique")&&(""+jo.getString("mobileUnique")).equals("true")){
                                        img_mobileUnique.setVisibility(View.GONE);
                                    }else{
                                        img_mobileUnique.setVisibility(View.VISIBLE);
                                    }
                                }else{
                                    text_phone.setText("未绑定");
                                    btn_phone.setText("去绑定");

                                    // Without a phone the password button is hidden, which matches
                                    // the click handler needing a phone for both password actions.
                                    btn_password.setVisibility(View.GONE);
                                    img_mobileUnique.setVisibility(View.GONE);
                                }
                                // getBoolean accepts a boolean or the strings true and false and
                                // throws otherwise. A throw skips to the catch and leaves the name
                                // and id card rows unfilled. Constants.curPassword receives the
                                // field's string form.
                                if(jo.has("password")&&(""+jo.getBoolean("password")).equals("true")){
                                    text_password.setText("已设置");
                                    btn_password.setText("修改");
                                    Constants.curPassword = jo.getString("password");
                                }else{
                                    text_password.setText("未设置");
                                    btn_password.setText("去设置");
                                }

                                if(jo.has("realname")){
                                    text_name.setText(jo.getString("realname"));
                                }else{
                                    text_name.setText("无");
                                }
                                if(jo.has("idcard")){
                                    text_card.setText(jo.getString("idcard"));
                                }else{
                                    text_card.setText("无");
                                }

                            }else if(status.equals("fail")){
                                // A fail status shows the server's message and then closes the
                                // screen.
                                Toast.makeText(Manage_Activity.this, msg, Toast.LENGTH_SHORT).show();

                                finish();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server error shows a generic message and closes the screen.
                Toast.makeText(Manage_Activity.this, getString(R.string.content_fail), Toast.LENGTH_SHORT).show();
                mDlg.dismiss();

                finish();
            }
        })

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();

                map.put("userId", Constants.TFYuserid);
                map.put("token", Constants.TFYToken);
                map.put("agent", Constants.TFYAPPSDKAgent);
                map.put("deviceType","android");
                map.put("appid",Constants.TFYAPPSDKAppID);
                map.put("tfyuuid",Constants.TFYuuid);
                map.put("logintime", TfyUtil.logintime());
                // Signed the same way as the login request: sign is computed last from the filled
                // map and Constants.SignKey.
                map.put("sign", EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(map,Constants.SignKey)));

                return map;
            }
        };
        // Tagged with the static activity reference, which is this instance here because onCreate
        // sets it just before calling userInfo.
        postRequest.setTag(activity);
        TfyUtil.getHttp().add(postRequest);
    }

    /**
     * Finds every view that userInfo writes to and attaches the shared listener to each clickable
     * one; img_close is made visible here.
     */
    public void init(){
        img_mobileUnique =  findViewById(R.id.img_mobileUnique);
        img_mobileUnique .setOnClickListener(onClickListener);
        finish_image = findViewById(R.id.img_close);
        finish_image.setVisibility(View.VISIBLE);
        text_account = findViewById(R.id.text_account);
        text_phone = findViewById(R.id.text_phone);
        text_password = findViewById(R.id.text_password);
        text_name = findViewById(R.id.text_name);
        text_card = findViewById(R.id.text_card);
        btn_account = findViewById(R.id.btn_account);
        btn_phone = findViewById(R.id.btn_phone);
        btn_password = findViewById(R.id.btn_password);
        btn_delete_account = findViewById(R.id.btn_delete_account);
        text_license = findViewById(R.id.text_license);
        text_privacy = findViewById(R.id.text_privacy);
        text_userinfo = findViewById(R.id.text_userinfo);

        text_license.setOnClickListener(onClickListener);
        text_privacy.setOnClickListener(onClickListener);

        text_userinfo.setOnClickListener(onClickListener);



        finish_image.setOnClickListener(onClickListener);
        btn_delete_account.setOnClickListener(onClickListener);
        btn_account.setOnClickListener(onClickListener);
        btn_phone.setOnClickListener(onClickListener);
        btn_password.setOnClickListener(onClickListener);


        btn_change_account = findViewById(R.id.btn_chanage_account);
        btn_change_account.setOnClickListener(onClickListener);



    }

    /**
     * Lets another screen close the latest instance; does nothing if none was ever created.
     */
    public static void onfinish(){
        if (activity!=null){
            activity.finish();
        }
    }
}
