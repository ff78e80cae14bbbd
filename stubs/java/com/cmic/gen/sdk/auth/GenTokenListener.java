/*
 * Stand-in for China Mobile's (CMCC) one-key sign-in SDK, which is not served here: the listener
 * that gets a pre-login answer.
 */
package com.cmic.gen.sdk.auth;

import org.json.JSONObject;

public interface GenTokenListener {
    void onGetTokenComplete(int code, JSONObject jsonObject);
}
