/*
 * Shows a dialog-sized login screen with two tabs: phone number plus verification code, and
 * account plus password. Each login is sent as a signed Volley POST to a path under
 * AppConfigUse.sCommonUrl. Every click goes through one shared listener that dispatches by view
 * id. Asking for a code also starts a 60-second countdown that locks the code button. On a
 * "success" response the login fields are copied into static Constants fields and a
 * SharedPreferences file, then the screen either opens RealName_Activity or calls
 * TfyUtil.loginSuccess, and finishes.
 */
package com.soldeza.sdk.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import org.json.JSONTokener;

/**
 * Extends BaseActivity, which supplies mDlg; mDlg is shown before each request and dismissed in
 * both the response and the error callbacks. Static fields are shared across instances. activity
 * lets onfinish close the live screen from elsewhere. json carries the account-login body into
 * accountLoginSuccess. Constants.TFYBJ equal to 1 makes onResume close the screen.
 */
public class YiJitanchung extends BaseActivity {

    TextView license,privacy;
    CheckBox check;
    Button btn_phone_login,btn_account_login;
    TextView phone_title,account_title, btn_forget,get_code;
    LinearLayout phone_linearlayout,account_linearlayout;
    EditText text_phone,text_code,text_account,text_password;
    ImageView login_back;
    private AsyncTask waitResultTask;

    /**
     * json holds the raw body of the most recent account-login response, stored before parsing so
     * accountLoginSuccess can parse it again.
     */
    public static String json,is_exchange= "qq&wx";
    /**
     * Key under which the user id is put in the result bundle returned to the caller, both after
     * an account login and in returnloginSuccess.
     */
    public static String sTagBundleKeyStr = "sTagBundleKeyStr";
    /**
     * Points at the live instance so the static onfinish can close it. onDestroy clears it only
     * when it still refers to that same instance, so a newer screen's reference survives an older
     * one being destroyed.
     */
    static Activity activity;
    /**
     * Drives the code-button countdown. It is cancelled in onDestroy so that ticks stop touching
     * the views of a destroyed screen.
     */
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mydialog);
        TfyUtil.setSdk_Logo(this);
        TfyUtil.getInstance(this).setWindow(YiJitanchung.this,0.9,0.45);
        Constants.TFYTanChuan=1;
        // Set before find() so that onfinish can reach this instance as soon as the views are
        // wired.
        activity = YiJitanchung.this;
        find();
    }

    /**
     * Only the two login buttons are looked up inside try/catch; a failed lookup logs the resource
     * id in hex. The other views are looked up directly.
     */
    public void find(){try{btn_phone_login = findViewById(R.id.btn_phone_login);}catch(Exception e){Log.e("XFSDK", String.format("findViewById: 0x%x ", R.id.btn_phone_login), e);}
        try{btn_account_login = findViewById(R.id.btn_account_login);}catch(Exception e){Log.e("XFSDK", String.format("findViewById: 0x%x ", R.id.btn_account_login), e);}
        phone_title=findViewById(R.id.phone_title);
        account_title=findViewById(R.id.account_title);
        account_title.setBackgroundResource(R.drawable.tfy_loginbg);
        account_title.setTextColor(getResources().getColor(R.color.btn_action));
        btn_forget=findViewById(R.id.btn_forget);
        get_code=findViewById(R.id.get_code);
        phone_linearlayout=findViewById(R.id.phone_linearlayout);
        account_linearlayout=findViewById(R.id.account_linearlayout);
        text_phone=findViewById(R.id.text_phone);
        text_code=findViewById(R.id.text_code);
        text_account=findViewById(R.id.text_account);
        text_password=findViewById(R.id.text_password);
        login_back=findViewById(R.id.login_back);
        // Every clickable view shares the same onClickListener, which branches on the view id;
        // adding a new button means adding both a branch there and a registration here.
        login_back.setOnClickListener(onClickListener);

        btn_phone_login.setOnClickListener(onClickListener);
        btn_account_login.setOnClickListener(onClickListener);
        get_code.setOnClickListener(onClickListener);
        phone_title.setOnClickListener(onClickListener);
        account_title.setOnClickListener(onClickListener);
        btn_forget.setOnClickListener(onClickListener);

        // The phone panel is visible at start, and the tab handlers below swap the two panels with
        // GONE and VISIBLE.
        phone_linearlayout.setVisibility(View.VISIBLE);
        account_linearlayout.setVisibility(View.GONE);

        check=findViewById(R.id.check);
        license=findViewById(R.id.text_license);
        license.setOnClickListener(onClickListener);
        privacy=findViewById(R.id.text_privacy);
        privacy.setOnClickListener(onClickListener);
    }

    /**
     * One Intent is created for every click but is only used by the branches that start another
     * activity.
     */
    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent=new Intent();
            if (v.getId() == R.id.text_license) {
                // The page to show is handed over through the static Constants.webView_URL, not
                // through an Intent extra, so it must be set before the launch.
                Constants.webView_URL = Constants.text_license;
                intent.setClass(YiJitanchung.this, User_WebView_Activity.class);
                startActivityForResult(intent, 100186);
            }else if (v.getId() == R.id.text_privacy) {
                Constants.webView_URL = Constants.text_privacy;
                intent.setClass(YiJitanchung.this, User_WebView_Activity.class);
                startActivityForResult(intent, 100186);
            }else if (v.getId() == R.id.login_back) {
                // Closes this screen and reopens the login entry screen through
                // TfyUtil.tfy_openLoginAuth, tagged with this class name. The back key at
                // onKeyDown does the same call but does not finish first.
                finish();
                TfyUtil.tfy_openLoginAuth(YiJitanchung.this, "YiJitanchung");
            }else if (v.getId() == R.id.btn_phone_login) {
                // Both login branches require the agreement checkbox. The phone branch checks the
                // phone and code fields here, while the account branch leaves its checks to
                // btnAccountLogin.
                if (!check.isChecked()){
                    ToastHelper.toast(getApplicationContext(), getString(R.string.go_to_check));
                    return ;
                }else{
                    String phone = text_phone.getText().toString();
                    if (StringUtil.isEmptyOrNull(phone)) {
                        ToastHelper.toast(getApplication(), getString(R.string.please_enter_your_phonenumber));
                        return;
                    }
                    String code = text_code.getText().toString();
                    if (StringUtil.isEmptyOrNull(code)) {
                        ToastHelper.toast(getApplication(), getString(R.string.set_code));
                        return;
                    }
                    btnPhoneLogin();
                }
            }else if (v.getId() == R.id.btn_account_login) {
                if (!check.isChecked()){
                    ToastHelper.toast(getApplicationContext(), getString(R.string.go_to_check));
                    return ;
                } else {
                    btnAccountLogin();
                }
            }else if (v.getId() == R.id.phone_title) {
                // Switching tabs unchecks the agreement box, so it must be ticked again after
                // every switch. The tab highlight colors and panel visibility are swapped as well.
                check.setChecked(false);
                account_title.setBackgroundResource(R.color.transparent);
                account_title.setTextColor(getResources().getColor(R.color.btn_action));
                phone_title.setBackgroundResource(R.color.btn_action);
                phone_title.setTextColor(getResources().getColor(R.color.white));
                phone_linearlayout.setVisibility(View.VISIBLE);
                account_linearlayout.setVisibility(View.GONE);
            }else if (v.getId() == R.id.account_title) {
                check.setChecked(false);
                account_title.setBackgroundResource(R.color.btn_action);
                account_title.setTextColor(getResources().getColor(R.color.white));
                phone_title.setBackgroundResource(R.color.transparent);
                phone_title.setTextColor(getResources().getColor(R.color.btn_action));
                phone_linearlayout.setVisibility(View.GONE);
                account_linearlayout.setVisibility(View.VISIBLE);
            }else if (v.getId() == R.id.btn_forget) {
                intent.setClass(YiJitanchung.this, Search_Passwd_Activity.class);
                startActivity(intent);
            }else if (v.getId() == R.id.get_code) {
                // Only a non-empty phone number is required. The countdown starts right after the
                // request is queued, whatever the server later answers.
                String phone = text_phone.getText().toString();
                if (StringUtil.isEmptyOrNull(phone)) {
                    ToastHelper.toast(getApplication(), getString(R.string.please_enter_your_phonenumber));
                    return;
                } else {
                    getcode();
                    start_time();
                }

            }
        }
    };

    /**
     * Countdown of 60000 ms ticking every 1000 ms. CountDownTimer fires the first onTick almost at
     * once, so the button is locked right away, and onFinish gives back the listener and
     * background.
     */
    private void start_time(){
        timer = new CountDownTimer(60000, 1000) { //  设置倒计时的总毫秒数是60000，每1000毫秒回调一次onTick()方法
            @Override
            public void onTick(long millisUntilFinished) { //  millisUntilFinished是到结束的毫秒数
                // Integer division gives whole seconds: for example, 59999 ms left shows "59"
                // followed by the get_code_later text. Clearing the listener on every tick keeps
                // the button inert for the whole minute.
                get_code.setText(millisUntilFinished / 1000 + getString(R.string.get_code_later));
                get_code.setOnClickListener(null);
                get_code.setBackgroundResource(R.drawable.button_short_light);
            }
            @Override
            public void onFinish() { // 结束时回调该方法
                get_code.setText(getString(R.string.get_code_again));
                get_code.setOnClickListener(onClickListener);
                get_code.setBackgroundResource(R.drawable.button_short);
            }
        }.start();
    }

    /**
     * Asks the server (check_yzm.php) to send a code to the phone in text_phone. A "success"
     * status toasts look_code and a "fail" status toasts the server's msg. Any other status is
     * silent, and a body that cannot be parsed is only printed.
     */
    private  void getcode(){
        mDlg.show();
        String url= AppConfigUse.sCommonUrl;
        url+="check_yzm.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
               MyLog.e("------code------->", response);
                // The dialog is dismissed before parsing, so a malformed body cannot leave it
                // showing.
                mDlg.dismiss();
                try {
                    JSONObject jsonObject01 = new JSONObject(response);
                    String status = jsonObject01.getString("status");

                    if(status.equals("success")) {
                        ToastHelper.toast(getApplicationContext(),getString(R.string.look_code));
                    }
                    if (status.equals("fail")) {
                        String msg = jsonObject01.getString("msg");
                        ToastHelper.toast(getApplicationContext(), msg+"");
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
    }) {
        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Volley calls getParams when it builds the body, so the phone number is read from
            // text_phone at that moment, not at click time.
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile", text_phone.getText().toString());
            params.put("tfyuuid",Constants.TFYuuid);
            params.put("logintime", TfyUtil.logintime());
            params.put("agent", Constants.TFYAPPSDKAgent);
            params.put("deviceType", "android");
            // The sign is computed over every other parameter using Constants.SignKey, through
            // TfyUtil.formatUrlMap and then EncryptUtil.encodeByMD5. It is added last so it is not
            // part of its own input; any new parameter must be put before this line to be signed.
            String getsign = TfyUtil.formatUrlMap(params,Constants.SignKey);
            String sign = EncryptUtil.encodeByMD5(getsign);
            params.put("sign", sign);
            return params;
        }
    };
        // Tagging with this activity lets the request queue cancel this screen's requests by tag.
        stringRequest.setTag(this);
        TfyUtil.getHttp().add(stringRequest);
    }

    /**
     * Phone login or registration through mobile_login_register.php. Game id, app id and agent are
     * captured when the click happens, while the phone, code and user id are read when Volley
     * builds the body.
     */
    private void btnPhoneLogin() {
        mDlg.show();
        final String gameID = Constants.TFYAPPSDKGameID;
        final String appID = Constants.TFYAPPSDKAppID;
        final String agent = Constants.TFYAPPSDKAgent;
        String url= AppConfigUse.sCommonUrl;
        url+="mobile_login_register.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mDlg.dismiss();
                try {
                    JSONObject jsonObject01 = new JSONObject(response);
                    String status = jsonObject01.getString("status");
                    // msg is read with getString, so a response without msg throws and falls into
                    // the catch below. In that case the user gets no toast, even on success.
                    String msg = jsonObject01.getString("msg");
                    if (status.equals("success")) {
                        Intent intent = new Intent();
                        // A kid ban ("1") opens Anti_TipActivity and returns before any login
                        // state is stored. This screen is left open.
                        if (jsonObject01.has("is_kid_banned") && jsonObject01.getString("is_kid_banned").equals("1")) {
                            intent.setClass(YiJitanchung.this, Anti_TipActivity.class);
                            startActivity(intent);
                            return;
                        }
                        // Constants are filled first because loginSuccess below takes these same
                        // fields as its arguments.
                        Constants.TFYuserid = jsonObject01.getString("userid");
                        Constants.TFYToken = jsonObject01.getString("token");
                        Constants.IS_Bind_mobile = jsonObject01.getString("is_bind_mobile");
                        Constants.Loginid = jsonObject01.getString("loginid");
                        Constants.is_kid_banned = jsonObject01.optString("is_kid_banned");

                        ToastHelper.toast(getApplicationContext(), msg+"");

                        // Phone login stores only the name and type. saveSPMember gets the literal
                        // string "null" as the password argument.
                        SharedPreferences sp = getSharedPreferences(Constants.getLoginDataKey(), MODE_PRIVATE);
                        sp.edit().putString("tfy_name", jsonObject01.getString("username"))
                                .putString("tfy_type", jsonObject01.getString("user_type"))
                                .commit();
                        TfyUtil.saveSPMember(jsonObject01.getString("username"),
                                "null",jsonObject01.getString("user_type"));

                        // If is_certify is "1", RealName_Activity is opened with userid, user_type
                        // and is_bind_mobile as extras. Otherwise TFYBJ is set and
                        // TfyUtil.loginSuccess is called with source "phone". This screen finishes
                        // either way.
                        if(jsonObject01.getString("is_certify").equals("1")) {
                            intent.setClass(YiJitanchung.this, RealName_Activity.class);
                            intent.putExtra("userid", jsonObject01.getString("userid"));
                            intent.putExtra("user_type", jsonObject01.getString("user_type"));
                            intent.putExtra("is_bind_mobile", jsonObject01.getString("is_bind_mobile"));
                            startActivity(intent);
                        }else{
                            // TFYBJ equal to 1 also makes onResume finish any instance of this
                            // screen that comes back to the front.
                            Constants.TFYBJ=1;
                            TfyUtil.loginSuccess(YiJitanchung.this, intent,
                                    Constants.TFYuserid, Constants.TFYToken,
                                    Constants.IS_Bind_mobile, Constants.Loginid,
                                    Constants.is_kid_banned,"phone");
                        }
                        finish();
                    }
                    if(status.equals("fail")) {
                        ToastHelper.toast(getApplicationContext(), msg+"");
                        // 2 marks a failed phone login, so onResume will not close the screen.
                        Constants.TFYBJ=2;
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
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", text_phone.getText().toString());
                // Phone number, code and user id are each sent under two key names, and both
                // copies are included in the sign.
                params.put("username", text_phone.getText().toString());
                params.put("yzm", text_code.getText().toString());
                params.put("code", text_code.getText().toString());
                params.put("userid", Constants.TFYuserid);
                params.put("userId", Constants.TFYuserid);
                params.put("gameid", gameID);
                params.put("appid", appID);
                params.put("agent", agent);
                params.put("anid", Constants.XF_androidID);
                params.put("imei", Constants.XF_imeiID);
                params.put("oaid", Constants.XF_oaidID);
                params.put("deviceType", "android");
                params.put("tfyuuid",Constants.TFYuuid);
                params.put("logintime", TfyUtil.logintime());
                String getsign = TfyUtil.formatUrlMap(params,Constants.SignKey);
                String sign = EncryptUtil.encodeByMD5(getsign);
                params.put("sign", sign);
                return params;
            }
        };
        stringRequest.setTag(this);
        TfyUtil.getHttp().add(stringRequest);
    }
    /**
     * Username and password are checked before the dialog is shown, so an empty field never shows
     * the dialog. Both values are captured as finals at click time for getParams.
     */
    private void btnAccountLogin() {
        final String username = text_account.getText().toString();
        final String password = text_password.getText().toString();
        if (StringUtil.isEmptyOrNull(username)) {
            ToastHelper.toast(getApplication(), getString(R.string.set_username));
            return;
        }
        if (StringUtil.isEmptyOrNull(password)) {
            ToastHelper.toast(getApplication(), getString(R.string.set_passwd));
            return;
        }
        String url= AppConfigUse.sCommonUrl;
        url+="login.php";
        mDlg.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Saved before parsing so accountLoginSuccess can read the same body again.
                json = response;
                mDlg.dismiss();
                try {
                    JSONObject jsonObject01 = new JSONObject(response);
                    String status = jsonObject01.getString("status");
                    String msg = jsonObject01.getString("msg");
                    // Only "fail" and "success" are handled; any other status leaves the screen as
                    // it was, with no message.
                    if (status.equals("fail")) {
                        ToastHelper.toast(getApplication(), msg+"");
                    }
                    if (status.equals("success")) {
                        Intent intent = new Intent();
                        // As in phone login, a kid ban ("1") stops the flow before any state is
                        // stored.
                        if (jsonObject01.has("is_kid_banned") && jsonObject01.getString("is_kid_banned").equals("1")) {
                            intent.setClass(YiJitanchung.this, Anti_TipActivity.class);
                            startActivity(intent);
                            return;
                        }
                        ToastHelper.toast(getApplication(), msg+"");
                        accountLoginSuccess();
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
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("password", password);
                params.put("anid", Constants.XF_androidID);
                params.put("imei", Constants.XF_imeiID);
                params.put("oaid", Constants.XF_oaidID);
                params.put("gameid", Constants.TFYAPPSDKGameID);
                params.put("appid",Constants.TFYAPPSDKAppID);
                params.put("agent", Constants.TFYAPPSDKAgent);
                params.put("deviceType", "android");
                params.put("tfyuuid", Constants.TFYuuid);
                params.put("logintime", TfyUtil.logintime());
                String getsign = TfyUtil.formatUrlMap(params,Constants.SignKey);
                String sign = EncryptUtil.encodeByMD5(getsign);
                params.put("sign", sign);
                return params;
            }
        };
        stringRequest.setTag(this);
        TfyUtil.getHttp().add(stringRequest);
    }

    /**
     * Parses the saved json a second time. If the top-level value is not a JSON object, the cast
     * throws and is only printed, and the screen stays open.
     */
    private void accountLoginSuccess() {
        JSONTokener jsonTokener = new JSONTokener(json);
        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            JSONObject jsonObject01 = (JSONObject) jsonTokener.nextValue();
            String userid = jsonObject01.getString("userid");
            Constants.TFYuserid = userid;
            Constants.TFYToken = jsonObject01.getString("token");
            Constants.IS_Bind_mobile = jsonObject01.getString("is_bind_mobile");
            Constants.Loginid = jsonObject01.getString("loginid");
            Constants.is_kid_banned = jsonObject01.optString("is_kid_banned");

            SharedPreferences sp = getSharedPreferences(Constants.getLoginDataKey(), MODE_PRIVATE);
            // tfy_pwd is built from the "password" field of the server response passed through
            // TfyUtil.sealPassword, not from text_password. commit() writes synchronously, so the
            // preferences are saved before the next screen starts.
            sp.edit().putString("tfy_name", jsonObject01.getString("username"))
                    .putString("tfy_pwd", TfyUtil.sealPassword(jsonObject01.getString("password")))
                    .putString("tfy_type", jsonObject01.getString("user_type"))
                    .commit();
            // The user id is put into the result bundle before the branch below, so both the
            // RealName and the loginSuccess paths finish with RESULT_OK.
            bundle.putString(sTagBundleKeyStr, userid);

            TfyUtil.saveSPMember(jsonObject01.getString("username"),
                    TfyUtil.sealPassword(jsonObject01.getString("password")),jsonObject01.getString("user_type"));

            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);

            // Same branch as in phone login, but loginSuccess gets the source "account".
            if(jsonObject01.getString("is_certify").equals("1")) {
                intent.setClass(YiJitanchung.this, RealName_Activity.class);
                intent.putExtra("userid", jsonObject01.getString("userid"));
                intent.putExtra("user_type", jsonObject01.getString("user_type"));
                intent.putExtra("is_bind_mobile", jsonObject01.getString("is_bind_mobile"));
                startActivity(intent);
            }else{
                Constants.TFYBJ=1;
                TfyUtil.loginSuccess(YiJitanchung.this, intent,
                        Constants.TFYuserid, Constants.TFYToken,
                        Constants.IS_Bind_mobile, Constants.Loginid,
                        Constants.is_kid_banned,"account");
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Whenever Constants.TFYBJ is 1 at resume, set by a login here or in other code, the
        // screen closes instead of showing again.
        if(Constants.TFYBJ==1){
            finish();
        }
        Log.e("onResume","YiJitanchung onResume==================");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer only exists after a code request, hence the null check.
        if (timer != null) {
            timer.cancel();
        }
        if (activity == this) {
            activity = null;
        }
    }

    /**
     * The back key reopens the login entry screen and swallows the event, so super does not finish
     * this activity. Volume, home, star, sym and call keys are consumed with no action; all other
     * keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                TfyUtil.tfy_openLoginAuth(YiJitanchung.this, "YiJitanchung");
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
            case KeyEvent.KEYCODE_HOME:
                return true;
            case KeyEvent.KEYCODE_STAR:
                return true;
            case KeyEvent.KEYCODE_SYM:
                return true;
            case KeyEvent.KEYCODE_CALL:
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lets other code close the screen without holding a reference to it; it does nothing when no
     * instance is registered.
     */
    public static void onfinish(){
        if (activity!= null){
            activity.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for request code Register1Activity.sTagRegisterInfo, with data
        // attached, is acted on. The web-view launches above use 100186 and pass here unchanged.
        if (resultCode == RESULT_OK
                && requestCode == Register1Activity.sTagRegisterInfo
                && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The id is read under Login1Activity's key but is sent back under this class's
                // sTagBundleKeyStr. A missing id is passed on as null.
                String userId = bundle.getString(Login1Activity.sTagBundleKeyStr);
                returnloginSuccess(userId);
            }
        }
    }

    // 结束当前页面，将userid返回上级界面
    private void returnloginSuccess(String userid) {
        // The id is wrapped in a fresh Bundle under sTagBundleKeyStr, so the caller reads it the
        // same way as after an account login.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(sTagBundleKeyStr, userid);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        this.finish();
    }
}
