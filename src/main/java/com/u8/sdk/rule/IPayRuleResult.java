/*
 * Carries a pay rule's verdict back to U8Pay, together with the order to pay.
 */
package com.u8.sdk.rule;

import com.u8.sdk.PayParams;

public interface IPayRuleResult {
    /**
     * passed: whether the order may be paid; params: the order to pay.
     */
    void onResult(boolean passed, PayParams params);
}
