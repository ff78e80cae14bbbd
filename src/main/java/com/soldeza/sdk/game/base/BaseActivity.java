package com.soldeza.sdk.game.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.soldeza.sdk.game.SysApplication;

/**
 * SDK 页面的基类：请求期间显示的加载框 mDlg；页面在 SysApplication 里登记。
 */
public class BaseActivity extends Activity {

    protected ProgressDialog mDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mDlg = new ProgressDialog(this);
        mDlg.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        if (mDlg.isShowing()) {
            mDlg.dismiss();
        }
        SysApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
