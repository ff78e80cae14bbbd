/*
 * Takes an account name typed by the user, posts it to the check_username_new.php endpoint and, on
 * a success reply, opens one of two follow-up screens depending on whether the account already has
 * a bound phone. A tap on the next button calls getData, which validates the input, shows mDlg and
 * queues a signed Volley POST. Its success listener copies userid, username and user_type into the
 * next Intent, adding mobile and fakemobile only for bound accounts. The static activity field
 * lets later screens close this one through onfinish().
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

public class Search_Passwd_Activity extends BaseActivity {
    ImageView back_image;
    EditText phone_input;
    Button next_button;
    ImageView finish_image;
    /**
     * One listener serves all three clickable views and dispatches on view id; back and close both
     * just finish this screen.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_back) {

                finish();
            } else if (v.getId() == R.id.next_button) {
                getData();


            } else if (v.getId() == R.id.img_close) {
                finish();
            }
        }
    };
    /**
     * Holds the most recently created instance, set in onCreate, so onfinish can close this screen
     * from elsewhere without holding a reference to it.
     */
    static Activity activity=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_passwd_layout);
        activity=this;
        TfyUtil.getInstance(activity).setWindow(activity,0.9,0.45);
        initView();
    }

    private void initView() {
        back_image = findViewById(R.id.img_back);
        phone_input = findViewById(R.id.phone_input);
        next_button = findViewById(R.id.next_button);
        finish_image = findViewById(R.id.img_close);
        // The close icon is made visible in code, so the layout's default visibility for it does
        // not apply here.
        finish_image.setVisibility(View.VISIBLE);
        back_image.setOnClickListener(onClickListener);
        next_button.setOnClickListener(onClickListener);
        finish_image.setOnClickListener(onClickListener);
    }

    private void getData() {


        final String name = phone_input.getText().toString();
        // An empty name stops here with a toast, before mDlg is shown or any request is queued.
        if (StringUtil.isEmptyOrNull(name)) {

            ToastHelper.toast(getApplication(), getString(R.string.set_username));
            return;

        }
        // mDlg is dismissed in both the response and the error callback, so every completed
        // request closes it.
        mDlg.show();
        String path = AppConfigUse.sCommonUrl + "check_username_new.php";

        StringRequest request = new StringRequest(StringRequest.Method.POST, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                MyLog.e("------code------->", s);
                mDlg.dismiss();
                try {
                    // A malformed body or a missing key throws and is caught below; mDlg was
                    // already dismissed above, so the screen just stays as it is.
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        Intent intent = new Intent();
                        String userid = jsonObject.getString("userid");
                        String username = jsonObject.getString("username");
                        String user_type = jsonObject.getString("user_type");
                        intent.putExtra("userid",userid);
                        intent.putExtra("username",username);
                        intent.putExtra("user_type",user_type);
                        // is_bind equal to "1" goes to the bound-phone screen with the phone and
                        // fakemobile values; any other value goes to the screen that binds a phone
                        // by code.
                        if (jsonObject.getString("is_bind").equals("1")){
                            intent.putExtra("phone",jsonObject.getString("mobile"));
                            intent.putExtra("fakemobile",jsonObject.getString("fakemobile"));
                            intent.setClass(Search_Passwd_Activity.this,Search_Passwd_Binded_Phone_Activity.class);
                        }else {
                            intent.setClass(Search_Passwd_Activity.this,Search_Passwd_Bind_Phone_Activity.class);
                        }
                        startActivity(intent);
                    }
                    // A status that is neither "success" nor "fail" gives no feedback at all.
                    if (status.equals("fail")) {
                        String msg = jsonObject.getString("msg");
                        ToastHelper.toast(getApplicationContext(), "" + msg);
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
                Map<String, String> params = new HashMap<>();
                params.put("username", name);
                params.put("tfyuuid", Constants.TFYuuid);
                params.put("gameid", Constants.TFYAPPSDKGameID);// gameid
                params.put("agent", Constants.TFYAPPSDKAgent);
                params.put("logintime", TfyUtil.logintime());
                params.put("deviceType", "android");//平台
                String reg = TfyUtil.formatUrlMap(params, Constants.SignKey);//sign加密
                params.put("sign", EncryptUtil.encodeByMD5(reg));
                return params;
            }
        };
        // Tagging with this activity allows the queue to cancel the request by tag.
        request.setTag(this);
        TfyUtil.getHttp().add(request);
    }

    /**
     * Static hook for other screens; does nothing if no instance has been created yet.
     */
    public static void onfinish(){
        if (activity!=null){
            activity.finish();
        }
    }
}
