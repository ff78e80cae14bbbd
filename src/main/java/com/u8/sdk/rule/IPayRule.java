/*
 * A check U8Pay runs on each order before any pay plugin sees it.
 */
package com.u8.sdk.rule;

import com.u8.sdk.PayParams;

/**
 * Checked before every payment; answers through resultCallback.
 */
public interface IPayRule {
    void check(PayParams params, IPayRuleResult resultCallback);
}
