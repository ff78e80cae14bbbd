/*
 * Installs itself as the U8Pay rule when constructed. check approves every payment and hands back
 * the same data unchanged, and pay forwards to the SDK singleton.
 */
package com.u8.sdk.tfy;

import com.u8.sdk.IPay;
import com.u8.sdk.PayParams;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.rule.IPayRule;
import com.u8.sdk.rule.IPayRuleResult;

public class Pay implements IPay, IPayRule {

    public Pay() {
        U8Pay.getInstance().setPayRule(this);
    }

    @Override
    public void pay(PayParams data) {
        SDK.getInstance().pay(data);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void check(PayParams data, IPayRuleResult resultCallback) {
        resultCallback.onResult(true, data);
    }
}
