/*
 * Confirms a switch of account. Confirming clears the saved session, sends the LOGIN_OUT broadcast
 * and stops the timer action, then records which third-party login was active in
 * YiJitanchung.is_exchange. With no saved members it opens the login flow with TFYBJ set to 2;
 * otherwise it opens Exchange_Account_Activity with TFYBJ set to 3. Cancelling just closes the
 * dialog.
 */
package com.soldeza.sdk.game.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.base.BaseActivity;
import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.TfyUtil;

public class QhzhActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qhzh);
        TfyUtil.setSdk_Logo(this);
        TfyUtil.getInstance(this).setWindow(this, 0.9, 0.45);
        Button btnqr = findViewById(R.id.btn_qhzh_qr);
        Button btnqx = findViewById(R.id.btn_qhzh_qx);
        btnqr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing happens before the broadcast so that receivers already see the
                // logged-out state.
                TfyUtil.clear(QhzhActivity.this);
                Intent intent = new Intent();
                intent.setAction(Constants.LOGIN_OUT);
                sendBroadcast(intent);
                TfyUtil.timerEndAction();
                if (Constants.is_qq) {
                    YiJitanchung.is_exchange = "is_qqexchange";
                    Constants.is_qq = false;
                }
                // The checks run in order and each overwrites is_exchange, so when several flags
                // are set the last true one (mi, then wx, then qq) wins.
                if (Constants.is_wx) {
                    YiJitanchung.is_exchange = "is_wxexchange";
                    Constants.is_wx = false;
                }
                if (Constants.is_mi) {
                    YiJitanchung.is_exchange = "is_miexchange";
                    Constants.is_mi = false;
                }
                if (TfyUtil.getSPMembers() == null) {
                    Constants.TFYBJ = 2;
                    TfyUtil.tfy_openLoginAuth(QhzhActivity.this, "");
                } else {
                    Constants.TFYBJ = 3;
                    intent.setClass(QhzhActivity.this, Exchange_Account_Activity.class);
                    startActivity(intent);
                }
                // The float is hidden and the related screens are closed after navigation starts.
                TfyUtil.hideFloat();
                RealName_Activity.onfinish();
                Manage_Activity.onfinish();
                finish();

            }
        });
        btnqx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView back_image=findViewById(R.id.back_image);
        back_image.setVisibility(View.GONE);
    }
}
