/*
 * Shows only a non-cancelable dialog, with no layout of its own, that decides whether leaving
 * real-name verification logs the user out. Exit sets TFYBJ to 2, calls TfyUtil.tfy_openLoginAuth,
 * then closes this screen and the verification screen through RealName_Activity.onfinish. Continue
 * closes only this screen, returning to the form.
 */
package com.soldeza.sdk.game.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.soldeza.sdk.game.base.BaseActivity;
import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.TfyUtil;

public class RealName_sub_Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setCancelable(false) forces a choice, since back or an outside tap cannot dismiss the
        // dialog.
        new AlertDialog.Builder(this).setTitle(null).setMessage("返回将会退出登录，请先完成该账号的实名认证操作").setCancelable(false).setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent=new Intent();
                sendBroadcast(intent);
                Constants.TFYBJ=2;
                TfyUtil.tfy_openLoginAuth(RealName_sub_Activity.this,"");
                finish();
                RealName_Activity.onfinish();
            }
        }).setNegativeButton("继续认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).show();
    }
}
