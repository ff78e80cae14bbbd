/*
 * Stand-in for China Unicom's (CUCC) one-key sign-in SDK, which is not served here: the listener
 * that gets a token answer as a JSON string.
 */
package com.unicom.online.account.shield;

public interface ResultListener {
    void onResult(String response);
}
