package com.dranonix.hmm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.soldeza.sdk.game.activity.BeginPayActivity;
import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.TfyUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat's answer to a payment sent with TfyUtil.wxapi.sendReq: paid hands on to the pay screen
 * (WX_PAY_SUCCESS, which asks the server), anything else ends the payment.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!TfyUtil.wxapi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Intent intent = new Intent(Constants.WX_PAY_SUCCESS);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        } else {
            BeginPayActivity.payError(this);
        }
        finish();
    }
}
