/*
 * Lets the user log in again with one of the accounts saved on the device, or switch to the other
 * login screen. onCreate loads the shared saved-account list from TfyUtil and reverses it in
 * place, so the last stored entry is shown first. The views are built on the first window focus,
 * when the anchor already has a width for the dropdown popup. The OptionsAdapter reports picks and
 * deletions through the Handler into handleMessage, which keeps account, passwd and type in step
 * with the chosen entry. Login either hands off to TfyUtil.Phonehttplogin or posts a signed
 * request to login.php. The list is reversed back to its stored order before it is saved or
 * another screen takes over.
 */
package com.soldeza.sdk.game.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.adapter.OptionsAdapter;
import com.soldeza.sdk.game.base.BaseActivity;
import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.EncryptUtil;
import com.soldeza.sdk.game.util.MyLog;
import com.soldeza.sdk.game.util.TfyUtil;
import com.soldeza.sdk.game.util.ToastHelper;
import com.soldeza.sdk.game.util.UserInfo;
import com.soldeza.sdk.game.web.AppConfigUse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements Handler.Callback so the adapter's selection and delete messages arrive in
 * handleMessage on the main thread.
 */
public class Exchange_Account_Activity extends BaseActivity implements Handler.Callback{


    /**
     * Created once in initPopupWindow and reused each time the dropdown arrow is tapped.
     */
    private PopupWindow selectPopupWindow = null;
    private OptionsAdapter optionsAdapter = null;
    private ListView listView = null;
    private RelativeLayout parent;
    private EditText account;
    private Handler handler;

    TextView other_login ;
    Button btn_login ;

    ImageView image;


    /**
     * Width of the account row, read after layout and used as the popup width so the list lines up
     * with the field.
     */
    private int pwidth;
    /**
     * Guards the one-time initView and also gates the dropdown click.
     */
    private  boolean viewsBuilt = false;
    /**
     * Stored password of the chosen saved entry; the user never types it here, and login sends it
     * through TfyUtil.openPassword.
     */
    String passwd="";

    // account type of the selected saved account
    String type;
    /**
     * Static so onfinish can close this screen from other classes; it keeps the last created
     * instance.
     */
    static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchange_accout_layout);


        // Assigned first because onfinish, the other-login path and TfyUtil.loginSuccess all read
        // it.
        activity=Exchange_Account_Activity .this;
        TfyUtil.setSdk_Logo(Exchange_Account_Activity.this);

        TfyUtil.getInstance(activity).setWindow(activity,0.9,0.45);

        // Falls back to an empty list so the later size checks and get(0) never meet null.
        if(TfyUtil.getSPMembers()==null){
            TfyUtil.memberBaseInfos = new ArrayList<>();
        }else {
            TfyUtil.memberBaseInfos = TfyUtil.getSPMembers();
        }
        // Reverses the shared static list in place; every exit path must reverse it again to
        // restore the stored order.
        if(TfyUtil.memberBaseInfos.size()>0) {
            Collections.reverse(TfyUtil.memberBaseInfos);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // build the views once, when the layout already has its size
        while (viewsBuilt==false){
            viewsBuilt=true;
            initView();
        }
    }
    private void initView(){
        other_login=findViewById(R.id.other_login);
        btn_login = findViewById(R.id.btn_login);
        // Must exist before initPopupWindow, which passes it to the adapter.
        handler = new Handler(this);
        image = findViewById(R.id.btn_select);
        parent = findViewById(R.id.account);
        account = findViewById(R.id.account_input);
        // For example, a 600 px wide account row gives a 600 px wide popup.
        pwidth = parent.getWidth();
        initPopupWindow();
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(viewsBuilt){
                    PopupWindowShowing();
                }


            }
        });
        btn_login.setOnClickListener(onClickListener);
        other_login.setOnClickListener(onClickListener);
    }

   View.OnClickListener onClickListener=new View.OnClickListener() {
       @Override
       public void onClick(View view) {
            int id=view.getId();

            // An empty account field makes the tap do nothing, with no message.
            if (id == R.id.btn_login) {
                    if (!account.getText().toString().equals("")) {
                            // type comes from the selected saved entry; "3" goes to TfyUtil's
                            // phone login with isExchange raised first, and every other value uses
                            // the password login below.
                            if (type.equals("3")) {
                                TfyUtil.isExchange=true;
                                TfyUtil.getInstance(Exchange_Account_Activity.this).Phonehttplogin(account.getText().toString(), Exchange_Account_Activity.this);
                            } else {
                                login();
                            }

                    }
            } else if (id == R.id.other_login) {
                    // Restores the stored order of the shared list before leaving for the other
                    // login screen.
                    Collections.reverse(TfyUtil.memberBaseInfos);
                    finish();
                    TfyUtil.tfy_openLoginAuth(activity, "");
            }



       }
   };

    /**
     * Posts the saved credentials to login.php; the progress dialog stays up until either listener
     * dismisses it.
     */
    private void login()

    {
        mDlg.show();
        String url = AppConfigUse.sCommonUrl + "login.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyLog.e("------login------->", response);
                        mDlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws if a key is missing; the catch then only prints the
                            // trace, and the dialog is already dismissed.
                            String status = jsonObject.getString("status");
                            String msg = jsonObject.getString("msg");

                            // A status other than "success" or "fail" only dismisses the dialog
                            // and leaves the screen open.
                            if (status.equals("success")) {

                                ToastHelper.toast(getApplicationContext(), ""+msg);
                                MyLog.e("status", "status json=" + status);

                                String userid = jsonObject.getString("userid");
                                // Kept in static Constants because loginSuccess below reads them
                                // from there.
                                Constants.TFYuserid = userid;
                                Constants.TFYToken = jsonObject.getString("token");
                                Constants.IS_Bind_mobile = jsonObject.getString("is_bind_mobile");
                                // optString yields an empty string when the key is absent, whereas
                                // the getString calls around it would throw.
                                Constants.is_kid_banned= jsonObject.optString("is_kid_banned");
                                Constants.Loginid=jsonObject.getString("loginid");

                                // commit writes the name, the stored password and the server's
                                // user_type synchronously.
                                SharedPreferences sp = getSharedPreferences(Constants.getLoginDataKey(), MODE_PRIVATE);
                                sp.edit().putString("tfy_name", account.getText().toString()).putString("tfy_pwd", passwd)
                                        .putString("tfy_type",jsonObject.getString("user_type")).commit();
                                // Puts the shared list back in stored order before saveSPMember
                                // runs.
                                Collections.reverse(TfyUtil.memberBaseInfos);
                                TfyUtil.saveSPMember(account.getText().toString(),passwd,jsonObject.getString("user_type"));

                                Intent intent = new Intent();

                                    //重新登录 需要判断是否实名
                                    if (jsonObject.getString("is_certify").equals("1")) {
                                        //进入实名界面
                                        intent.setClass(Exchange_Account_Activity.this, RealName_Activity.class);
                                        // Hands the ids to RealName_Activity when the server's
                                        // is_certify is "1".
                                        intent.putExtra("userid", jsonObject.getString("userid"));
                                        intent.putExtra("user_type", jsonObject.getString("user_type"));
                                        intent.putExtra("is_bind_mobile", jsonObject.getString("is_bind_mobile"));
                                        startActivity(intent);

                                    } else {
                                        // Set to 1 on this success branch; the fail branch below
                                        // sets it to 2.
                                        Constants.TFYBJ = 1;
                                        TfyUtil.loginSuccess(activity,intent,Constants.TFYuserid,Constants.TFYToken,Constants.IS_Bind_mobile,Constants.Loginid,Constants.is_kid_banned,"account");
                                    }

                                // Runs on both branches, after RealName_Activity is started or
                                // loginSuccess returns.
                                finish();

                            }
                            if (status.equals("fail")) {
                                ToastHelper.toast(getApplicationContext(), ""+msg);
                                Constants.TFYBJ=2;

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or HTTP failure only shows a toast; TFYBJ is left unchanged.
                Toast.makeText(getApplicationContext(), getString(R.string.content_fail), Toast.LENGTH_SHORT).show();
                mDlg.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("username", account.getText().toString());
                map.put("password", TfyUtil.openPassword(passwd));
                map.put("agent", Constants.TFYAPPSDKAgent);
                map.put("gameid", Constants.TFYAPPSDKGameID);
                map.put("deviceType", "android");
                map.put("anid", Constants.XF_androidID);
                map.put("imei", Constants.XF_imeiID);
                map.put("oaid", Constants.XF_oaidID);
                map.put("appid", Constants.TFYAPPSDKAppID);
                map.put("is_select", "1");
                map.put("tfyuuid", Constants.TFYuuid);
                map.put("logintime", TfyUtil.logintime());
                // The signature is the MD5 of every parameter formatted with SignKey; sign itself
                // is added afterwards, so it is not part of its own input.
                String url = TfyUtil.formatUrlMap(map, Constants.SignKey);
                String Sign = EncryptUtil.encodeByMD5(url);
                map.put("sign", Sign);
                // Only the logged copy masks the password; the returned map keeps the real value.
                Map<String, String> logged = new HashMap<>(map);
                logged.put("password", "***");
                MyLog.e("------params------->", logged.toString());
                return map;
            }
        };
        // Tagging with the activity lets the Volley queue cancel this request by tag.
        stringRequest.setTag(activity);
        TfyUtil.getHttp().add(stringRequest);

    }



    /**
     * Prefills the field from entry 0 of the reversed list; an empty list leaves account, passwd
     * and type empty, and the empty-account check then blocks login.
     */
    private void initPopupWindow(){
        if(TfyUtil.memberBaseInfos.size()>0){
            account.setText(TfyUtil.memberBaseInfos.get(0).getUser());
            passwd=TfyUtil.memberBaseInfos.get(0).getPassword();
            type=TfyUtil.memberBaseInfos.get(0).getType();
        }else{
            account.setText("");
            passwd="";
            type="";
        }
        // Puts the cursor after the last character.
        account.setSelection(account.getText().length());
        View loginwindow = getLayoutInflater().inflate(R.layout.options, null);
        listView = loginwindow.findViewById(R.id.list);


        // The adapter holds the same list object, so a removal in handleMessage shows once
        // notifyDataSetChanged is called.
        optionsAdapter = new OptionsAdapter(this,handler,TfyUtil.memberBaseInfos);
        listView.setAdapter(optionsAdapter);
        // Focusable, and outside-touchable with a background drawable, so a tap outside closes the
        // popup.
        selectPopupWindow = new PopupWindow(loginwindow,pwidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        selectPopupWindow.setOutsideTouchable(true);
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    protected void PopupWindowShowing() {
        // The -3 y offset moves the popup 3 px up over the bottom edge of the anchor.
        selectPopupWindow.showAsDropDown(parent, 0, -3);
    }

    /**
     * what 1 selects an entry and what 2 asks before deleting one; indexes refer to the reversed
     * list as displayed. Returning false lets the Handler's own handleMessage also run.
     */
    @Override
    public boolean handleMessage(Message message) {
        Bundle data = message.getData();
        if(message.what == 1 ){
            int selIndex = data.getInt("selIndex");
            account.setText(TfyUtil.memberBaseInfos.get(selIndex).getUser());
            account.setSelection(account.getText().length());
            passwd=TfyUtil.memberBaseInfos.get(selIndex).getPassword();
            type=TfyUtil.memberBaseInfos.get(selIndex).getType();
            dismiss();
        }else if(message.what == 2 ){
            final int delIndex = data.getInt("delIndex");
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.sys_tips))
                    .setMessage(getString(R.string.sure_dele))
                    .setPositiveButton(getString(R.string.sure_text_ii), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes the entry while the list is in display order, then flips it
                            // to stored order to rebuild the preference string. For example,
                            // entries a/p1/1 and b/p2/3 give "a/p1/1,b/p2/3".
                            TfyUtil.memberBaseInfos.remove(delIndex);
                            optionsAdapter.notifyDataSetChanged();
                            Collections.reverse(TfyUtil.memberBaseInfos);
                            String userinfos="";
                            for(UserInfo user:TfyUtil.memberBaseInfos) {
                                String uname = user.getUser();
                                String pwd   = user.getPassword();
                                // This local shadows the field type, so the loop never changes the
                                // selected type.
                                String type  = user.getType();
                                String userinfo = uname + "/" + pwd+ "/" + type;
                                if (userinfos == "")
                                    userinfos = userinfo;
                                else
                                    userinfos = userinfos + "," + userinfo;
                            }
                            SharedPreferences.Editor editor = TfyUtil.sharedPreferences.edit();
                            // clear drops every key in TfyUtil.sharedPreferences before members is
                            // written back.
                            editor.clear();
                            editor.putString("members", userinfos);
                            editor.commit();
                            // Restores display order for the adapter.
                            Collections.reverse(TfyUtil.memberBaseInfos);

                            // Deleting the last saved account sets TFYBJ to 2 and closes the
                            // screen.
                            if(TfyUtil.memberBaseInfos.size()==0){
                                Constants.TFYBJ=2;
                                onfinish();

                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancle_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();

        }
        return false;
    }
    private void dismiss() {
        selectPopupWindow.dismiss();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back branch uses this intent, to broadcast LOGIN_FAIL after closing.
        Intent intent=new Intent();
        switch (keyCode) {
            // Home, call, star, sym and the volume keys are consumed and do nothing; other keys go
            // to the default handling.
            case KeyEvent.KEYCODE_HOME:
                return true;
            case KeyEvent.KEYCODE_BACK:
                onfinish();
                intent.setAction(Constants.LOGIN_FAIL);
                activity.sendBroadcast(intent);
                return true;
            case KeyEvent.KEYCODE_CALL:
                return true;
            case KeyEvent.KEYCODE_STAR:
                return true;
            case KeyEvent.KEYCODE_SYM:
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does nothing if no instance was ever created.
     */
    public static void onfinish(){
        if(activity!=null){
            activity.finish();
        }
    }
}
