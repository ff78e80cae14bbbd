/*
 * Implemented by CallbackAdapter. The failure form also carries the carrier name, and the three
 * times are passed through from the request.
 */
package com.zalvetia.sdk.listener;

/**
 * The answer to a pre-login request: the number was found, or why not.
 */
public interface GetPhoneInfoCallbacks {
    void getPhoneInfoSuccessed(int code, int subCode, String message, String description, int requestCode, long requestTime, long fetchTime, long startTime);

    void getPhoneInfoFailed(int code, int subCode, String message, String description, int requestCode, String operator, long requestTime, long fetchTime, long startTime);
}
