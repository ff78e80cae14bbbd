/*
 * Treats every payment as successful at once by reporting result code 10 to the U8SDK singleton,
 * ignoring the given parameters.
 */
package com.u8.sdk.impl;

import com.u8.sdk.IPay;
import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;

public class SimpleDefaultPay implements IPay {

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void pay(PayParams params) {
        // 10: pay success result code
        U8SDK.getInstance().onResult(10, "pay success");
    }
}
