/*
 * Collects a user name and password, posts them with app and device identifiers and a signature to
 * the login endpoint, and acts on the JSON reply. A success reply either goes to Anti_TipActivity
 * when is_kid_banned is "1", or goes through loginSuccesss. That method copies the session fields
 * into Constants, saves the account in shared preferences, and then either opens RealName_Activity
 * or hands off to TfyUtil.loginSuccess. The raw reply waits in the static json field between the
 * callback and loginSuccesss. A static reference to the latest instance lets other screens close
 * it through onfinish.
 */
package com.soldeza.sdk.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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
import org.json.JSONTokener;

/**
 * 用户登录界面
 */
public class Login1Activity extends BaseActivity implements View.OnClickListener{
	/**
	 * Bundle key for the user id in the result Intent, used both after a server login and when a
	 * registration result is forwarded.
	 */
	public static String sTagBundleKeyStr = "sTagBundleKeyStr";
	
    // 控件元素
    private EditText mEtName;            // 用户名输入框
    private EditText mEtPwd;               // 密码输入框

    ImageView btn_finish;
    /**
     * Points at the most recently created instance; onfinish and the call to TfyUtil.loginSuccess
     * use it.
     */
    static Activity activity;
    /**
     * Raw body of the last login reply; onResponse stores it before calling loginSuccesss, which
     * parses it again from here.
     */
    public static String json;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login1);

        activity = this;

        TfyUtil.setSdk_Logo(Login1Activity.this);
        //设置对话框的宽与高
        TfyUtil.getInstance(activity).setWindow(activity,0.90,0.45);

        // 初始化控件
        mEtName = this.findViewById(R.id.et_login_username);
        mEtPwd = this.findViewById(R.id.et_login_password);
        this.findViewById(R.id.back_image).setOnClickListener(this);
        this.findViewById(R.id.btn_login_port1).setOnClickListener(this);

        //关闭
        btn_finish = this.findViewById(R.id.finsh_image);
        btn_finish.setVisibility(View.VISIBLE);
        btn_finish.setOnClickListener(this);

    }




    @Override
    public void onClick(View v) {
        // Both close images just finish without setting a result, so the caller sees
        // RESULT_CANCELED.
        if (v.getId() == R.id.back_image||v.getId() == R.id.finsh_image) {
            finish();
        }else if (v.getId() == R.id.btn_login_port1){
            clickBtnLogin();

        }
    }

    /**
     *  登录
     */
    private void clickBtnLogin() {
        final String name = mEtName.getText().toString();
        final String pwd = mEtPwd.getText().toString();

        // 判断输入是合法
        if (StringUtil.isEmptyOrNull(name)) {
            ToastHelper.toast(getApplication(), getString(R.string.set_username));
            return;
        }

        if (StringUtil.isEmptyOrNull(pwd)) {
            ToastHelper.toast(getApplication(), getString(R.string.set_passwd));
            return;
        }

        String path = AppConfigUse.sCommonUrl+"login.php";
        // mDlg is shown here and dismissed in both the success and the error callback.
        mDlg.show();
        // 提交参数
        StringRequest postRequest = new StringRequest (Request.Method.POST, path,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                    	MyLog.e("------login------->", response);

                        // Must be stored before loginSuccesss runs, because that method reads the
                        // reply from this field rather than from a parameter.
                        json = response;
                        Intent intent = new Intent();
                        // Dismissed before parsing, so a malformed reply that throws into the
                        // catch below never leaves the dialog up.
                        mDlg.dismiss();
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(response);
                            // getString throws when status or msg is missing, which skips every
                            // branch; a status other than fail or success also does nothing.
                            String status = jo.getString("status");
                            String msg = jo.getString("msg");
                            if (status.equals("fail")){
                                ToastHelper.toast(getApplication(), ""+msg);
                            }
                            if (status.equals("success")){

                                // Only the string "1" diverts here; the return leaves this screen
                                // open with no result set and nothing saved.
                                if (jo.has("is_kid_banned")&&(jo.getString("is_kid_banned").equals("1"))) {
                                    intent.setClass(Login1Activity.this, Anti_TipActivity.class);
                                    startActivity(intent);
                                    return;
                                }else{
                                    ToastHelper.toast(getApplication(), "" + msg);
                                    loginSuccesss();
                                }

                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(getApplicationContext(), getString(R.string.content_fail), Toast.LENGTH_SHORT).show();

                mDlg.dismiss();

            }
        })

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> map = new HashMap<String, String>();
                // MD5
                map.put("username", name);
                map.put("password",pwd);

                map.put("gameid", Constants.TFYAPPSDKGameID);
                map.put("appid", Constants.TFYAPPSDKAppID);
                map.put("agent", Constants.TFYAPPSDKAgent);
                map.put("deviceType","android");
                map.put("anid",Constants.XF_androidID);
                map.put("imei",Constants.XF_imeiID);
                map.put("oaid",Constants.XF_oaidID);
                map.put("tfyuuid",Constants.TFYuuid);
                map.put("logintime", TfyUtil.logintime());
                // sign is added last. It is the MD5 of what TfyUtil.formatUrlMap builds from the
                // map as filled so far plus Constants.SignKey, so any field put after this line is
                // not part of that input.
                map.put("sign", EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(map,Constants.SignKey)));

                return map;
            }
        };
        // Tagging with the activity lets the queue match these requests to this screen, for
        // example through cancelAll(tag).
        postRequest.setTag(this);
        TfyUtil.getHttp().add(postRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loginSuccesss() {
        JSONTokener jsonParser = new JSONTokener(json);

        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // nextValue returns the top-level value; if the reply is not a JSON object the cast
            // throws ClassCastException, which the catch absorbs.
            JSONObject jsonObj = (JSONObject) jsonParser.nextValue();

            // Each getString below throws if its key is missing and jumps to the catch. Fields
            // already copied stay set, nothing later is saved, and the activity is not finished.
            // is_kid_banned uses optString instead and becomes an empty string when absent.
            String mUserId = jsonObj.getString("userid");

            Constants.TFYuserid = mUserId;
            Constants.TFYToken = jsonObj.getString("token");
            Constants.IS_Bind_mobile= jsonObj.getString("is_bind_mobile");
            Constants.Loginid= jsonObj.getString("loginid");
            Constants.is_kid_banned = jsonObj.optString("is_kid_banned");
            SharedPreferences sp = getSharedPreferences(Constants.getLoginDataKey(), MODE_PRIVATE);
            // commit writes the three values synchronously before the next line runs.
            sp.edit().putString("tfy_name", jsonObj.getString("username")).putString("tfy_pwd", TfyUtil.sealPassword(jsonObj.getString("password"))).putString("tfy_type",jsonObj.getString("user_type")).commit() ;

            bundle.putString(sTagBundleKeyStr, mUserId);
            //保存用户登录数据
            TfyUtil.saveSPMember(jsonObj.getString("username"),TfyUtil.sealPassword(jsonObj.getString("password")),jsonObj.getString("user_type"));
            intent.putExtras(bundle);
            // The result is set before the branch below, so the caller receives RESULT_OK with the
            // user id whichever way the login continues.
            setResult(RESULT_OK, intent);



            // An is_certify value of "1" opens RealName_Activity with the user id, type and bind
            // state as extras. Any other value sets Constants.TFYBJ and passes the session fields
            // with the "account" login type to TfyUtil.loginSuccess.
            if (jsonObj.getString("is_certify").equals("1")){//待实名认证

                intent.setClass(this,RealName_Activity.class);
                intent.putExtra("userid",jsonObj.getString("userid"));
                intent.putExtra("user_type",jsonObj.getString("user_type"));
                intent.putExtra("is_bind_mobile",jsonObj.getString("is_bind_mobile"));
                startActivity(intent);

            }else{

                Constants.TFYBJ = 1;

                TfyUtil.loginSuccess(activity,intent, Constants.TFYuserid, Constants.TFYToken, Constants.IS_Bind_mobile, Constants.Loginid ,Constants.is_kid_banned,"account");


            }


            // Both branches reach this line, so once the session fields are read this screen
            // always closes.
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Used only for a registration result: it forwards the user id under the same key and closes.
     * It skips the server round trip and the Constants updates that loginSuccesss does.
     */
    private void loginSuccess(String mUserId){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(sTagBundleKeyStr,mUserId);
        intent.putExtras(bundle);
        setResult(RESULT_OK,intent);
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and Register1Activity.sTagRegisterInfo must match; a null Intent or
        // missing extras is ignored and the screen stays open.
        if ((resultCode == RESULT_OK) && (requestCode == Register1Activity.sTagRegisterInfo)) {
            if (data != null) {
                Bundle bd = data.getExtras();
                if (null != bd) {
                    String mUserId = bd.getString(sTagBundleKeyStr);
                    loginSuccess(mUserId);
                }
            }
        }
    }


    /**
     * Lets another screen close the latest login screen; does nothing if none was ever created.
     */
    public static void onfinish(){
        if (activity!=null){
            activity.finish();
        }
    }
}
