/*
 * U8SDK.init keeps the one instance named by U8_PAY_PLUGIN, and getPayPlugin returns it.
 */
package com.u8.sdk;

/**
 * A pay plugin: pays for the given order and reports through U8SDK.onResult (10 success, 11 failure).
 */
public interface IPay extends IPlugin {
    void pay(PayParams params);
}
