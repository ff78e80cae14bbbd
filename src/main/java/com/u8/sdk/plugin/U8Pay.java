/*
 * Takes an order from U8Platform.pay, runs it through the pay rule when one is set, then hands the
 * checked order to U8SDK's pay plugin. The rule answers through a callback, so payment may go on
 * later. A failed check and a named plugin that never loaded both report code 11 through
 * U8SDK.onResult.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IPay;
import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.impl.SimpleDefaultPay;
import com.u8.sdk.log.Log;
import com.u8.sdk.rule.IPayRule;

/**
 * Pays through the pay plugin the settings name, after the pay rule (if a plugin set one) passed
 * the order. With no pay plugin named, SimpleDefaultPay answers.
 */
public class U8Pay {

    private static U8Pay instance;

    /**
     * Null until a plugin calls setPayRule; after that, every order waits for the rule's check.
     */
    private IPayRule payRule;

    private U8Pay() {
    }

    public static U8Pay getInstance() {
        if (instance == null) {
            instance = new U8Pay();
        }
        return instance;
    }

    public void setPayRule(IPayRule payRule) {
        this.payRule = payRule;
    }

    public void pay(PayParams params) {
        if (payRule == null) {
            payWithPlugin(params);
            return;
        }
        payRule.check(params, (passed, checked) -> {
            if (passed) {
                // The order the rule hands back is paid, not the original one, so a rule can
                // change the order.
                payWithPlugin(checked);
            } else {
                U8SDK.getInstance().onResult(11, "pay rule check failed");
            }
        });
    }

    private void payWithPlugin(PayParams params) {
        IPay pay = U8SDK.getInstance().getPayPlugin();
        if (pay == null) {
            String named = U8SDK.getInstance().getSDKParams().getString("U8_PAY_PLUGIN");
            if (named != null && !named.isEmpty()) {
                // A named pay plugin that failed to load must not turn into the default's success.
                Log.e("U8SDK", "pay plugin " + named + " not loaded, pay failed");
                U8SDK.getInstance().onResult(11, "pay plugin not loaded");
                return;
            }
            pay = new SimpleDefaultPay();
        }
        pay.pay(params);
    }
}
