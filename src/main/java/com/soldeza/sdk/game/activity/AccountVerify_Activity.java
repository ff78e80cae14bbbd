package com.soldeza.sdk.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.soldeza.sdk.game.util.TfyUtil;
import com.soldeza.sdk.game.util.ToastHelper;
import com.soldeza.sdk.game.web.AppConfigUse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The account centre's verify step for an account with a name: its password, checked by the
 * server, gives the authToken the next screen (by Constants.manage_type) sends.
 */
public class AccountVerify_Activity extends BaseActivity {
    ImageView back_image, finish_image;
    TextView cur_account_text;
    EditText password_input;
    Button next_button;
    static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_verify_layout);

        activity = this;
        TfyUtil.getInstance(activity).setWindow(activity, 0.9, 0.45);
        initView();
    }

    private void initView() {
        back_image = findViewById(R.id.img_back);
        finish_image = findViewById(R.id.img_close);
        finish_image.setVisibility(View.VISIBLE);
        cur_account_text = findViewById(R.id.cur_account_text);
        password_input = findViewById(R.id.password_input);
        next_button = findViewById(R.id.next_button);
        cur_account_text.setText(Constants.curAccount);

        back_image.setOnClickListener(onClickListener);
        finish_image.setOnClickListener(onClickListener);
        next_button.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_back) {
                finish();
            } else if (v.getId() == R.id.img_close) {
                finish();
            } else if (v.getId() == R.id.next_button) {
                if (password_input.getText().toString().equals("")) {
                    ToastHelper.toast(getApplicationContext(), getString(R.string.set_passwd));
                    return;
                }
                accountVerify();
            }
        }
    };

    public void accountVerify() {
        mDlg.show();
        String path = AppConfigUse.sCommonUrl + "authCheckByPassword.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, path, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyLog.e("------账号验证------->", response);
                        mDlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");

                            if (status.equals("success")) {
                                Constants.manage_authToken = jsonObject.getString("authToken");

                                Intent intent = new Intent();
                                if (Constants.manage_type.equals("bind_account")) {
                                    intent.setClass(AccountVerify_Activity.this, BdzhActivity.class);
                                } else if (Constants.manage_type.equals("change_account")) {   //修改账号
                                    intent.setClass(AccountVerify_Activity.this, ChangeAccountName_Activity.class);
                                } else if (Constants.manage_type.equals("bind_phone")) {    //绑定手机号
                                    intent.setClass(AccountVerify_Activity.this, BoundPhone_Activity.class);
                                }
                                startActivity(intent);
                                finish();
                            } else if (status.equals("fail")) {
                                Toast.makeText(AccountVerify_Activity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(AccountVerify_Activity.this, getString(R.string.content_fail), Toast.LENGTH_SHORT).show();
                        mDlg.dismiss();
                        AccountVerify_Activity.this.finish();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", Constants.curAccount);
                map.put("password", password_input.getText().toString());
                map.put("agent", Constants.TFYAPPSDKAgent);
                map.put("userId", Constants.TFYuserid);
                map.put("deviceType", "android");
                map.put("appid", Constants.TFYAPPSDKAppID);
                map.put("tfyuuid", Constants.TFYuuid);
                map.put("logintime", TfyUtil.logintime());
                map.put("sign", EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(map, Constants.SignKey)));
                return map;
            }
        };
        stringRequest.setTag(activity);
        TfyUtil.getHttp().add(stringRequest);
    }

    public static void onfinish() {
        if (activity != null) {
            activity.finish();
        }
    }
}
