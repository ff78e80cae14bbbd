/*
 * Collects a real name and ID card number, posts them with session values from Constants and an
 * MD5 sign to the real-name verification endpoint, and completes login through TfyUtil when the
 * reply says success. The login details arrive as intent extras read in onCreate and are only used
 * after a success reply. The back control opens RealName_sub_Activity instead of closing this
 * screen. The static activity reference lets that screen, or this one's success handler, close the
 * current instance through onfinish.
 */
package com.soldeza.sdk.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

public class RealName_Activity extends BaseActivity implements View.OnClickListener{
    private EditText mEtName;//姓名
    private EditText mEtCard;//身份证号
    /**
     * Holds the live instance so the static onfinish can close it from other screens; onDestroy
     * clears it only if it still points here.
     */
    static Activity activity;
    /**
     * Raw body of the last verification reply, stored before parsing, so it is kept even when the
     * reply is malformed.
     */
    public static String json;
    /**
     * quick and token decide which success branch runs; an empty string or a missing extra, for
     * which getStringExtra returns null, skips that branch.
     */
    String quick= "",token= "",user_id,is_bind_mobile= "",name= "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);
        activity=this;
        TfyUtil.getInstance(activity).setWindow(activity,0.9,0.45);
        mEtName = findViewById(R.id.et_real_name);
        mEtCard = findViewById(R.id.et_real_card);
        findViewById(R.id.btn_real_name_submit).setOnClickListener(this);
        findViewById(R.id.real_back).setOnClickListener(this);
        findViewById(R.id.real_question).setOnClickListener(this);

        // When opened from Register1Activity, which sends neither quick nor token1, both stay
        // null, so a success reply only calls TfyUtil.login, sets TFYBJ and shows the message.
        quick=getIntent().getStringExtra("quick");
        name=getIntent().getStringExtra("name");
        token=getIntent().getStringExtra("token1");
        user_id=getIntent().getStringExtra("userid");
        is_bind_mobile=getIntent().getStringExtra("is_bind_mobile");
    }

    @Override
    public void onClick(View view) {
        Intent intent=new Intent();
        if(view.getId()==R.id.btn_real_name_submit){
            clickBtnSubmit();
        }
        // Back does not close this screen; it opens RealName_sub_Activity, which asks whether to
        // leave and log out.
        if(view.getId()==R.id.real_back){
            intent.setClass(RealName_Activity.this, RealName_sub_Activity.class);
            startActivity(intent);
        }
        if(view.getId()==R.id.real_question){
            intent.setClass(RealName_Activity.this,RealName_matters_Activity.class);
            startActivity(intent);
        }
    }

    /**
     * Both fields must be non-empty, name checked first; only then is the dialog shown and the
     * request queued.
     */
    private void clickBtnSubmit(){
        final String realName= mEtName.getText().toString();
        final String card= mEtCard.getText().toString();
        if (StringUtil.isEmptyOrNull(realName)) {
            ToastHelper.toast(getApplication(), getString(R.string.set_real_name));
            return;
        }
        if (StringUtil.isEmptyOrNull(card)) {
            ToastHelper.toast(getApplication(), getString(R.string.set_real_card));
            return;
        }

        String path= AppConfigUse.sCommonUrl+ "certify/real-name-verification.php";
        mDlg.show();
        StringRequest request=new StringRequest(Request.Method.POST, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                MyLog.e("------real_name------->",s);
                json=s;
                // Dismissed before parsing, so a malformed reply or a missing status or msg key,
                // which throws into the catch below, still clears the dialog.
                mDlg.dismiss();
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    String status=jsonObject.getString("status");
                    String msg=jsonObject.getString("msg");
                    if (status.equals("fail")){
                        ToastHelper.toast(getApplication(), msg+"");
                    }
                    if (status.equals("success")){
                        TfyUtil.login(RealName_Activity.this);
                        Constants.TFYBJ=1;
                        ToastHelper.toast(getApplication(), msg+"");
                        Intent intent=new Intent();
                        // finish only marks this instance for closing, so the activities started
                        // next still launch from it.
                        onfinish();
                        if (quick!=null && !quick.equals("")){
                            intent.putExtra("name", name);
                            intent.setClass(RealName_Activity.this, KsloginActivity.class);
                            startActivity(intent);
                        }
                        // Reuses the same intent, so if quick was also set it already names
                        // KsloginActivity and carries name when passed to loginSuccess.
                        if (token != null && !token.equals("")) {
                            TfyUtil.loginSuccess(RealName_Activity.this, intent, user_id, token, is_bind_mobile, Constants.Loginid,Constants.is_kid_banned,"phone");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getApplicationContext(),getString(R.string.content_fail),Toast.LENGTH_SHORT).show();
                mDlg.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params=new HashMap<>();
                params.put("name",realName);
                params.put("card",card);
                params.put("gameid",Constants.TFYAPPSDKGameID);
                params.put("userid",Constants.TFYuserid);
                params.put("appid",Constants.TFYAPPSDKAppID);
                params.put("agent", Constants.TFYAPPSDKAgent);
                params.put("deviceType", "android");
                params.put("tfyuuid", Constants.TFYuuid);
                params.put("logintime",TfyUtil.logintime());
                // The sign is computed after every other field is in the map, so it covers all of
                // them, and it is added last so it is not part of its own input.
                params.put("sign", EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(params, Constants.SignKey)));
                return params;
            }
        };
        request.setTag(this);
        TfyUtil.getHttp().add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against a newer instance having replaced the reference before this one was
        // destroyed.
        if (activity == this) {
            activity = null;
        }
    }

    public static void onfinish(){
        if (activity!=null){
            activity.finish();
        }
    }
}
