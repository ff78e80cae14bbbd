/*
 * Posts a delayed failure to the main thread as a request's timeout. Nothing here cancels it, so
 * it always fires and relies on the callbacks dropping it when an answer came first.
 */
package com.zalvetia.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.zalvetia.sdk.config.ResultCode;
import com.zalvetia.sdk.listener.GetPhoneInfoCallbacks;

/**
 * Times pre-login requests out on the main thread.
 */
public class TaskScheduler {
    /**
     * After delayMillis the request fails as timed out; callbacks counts only the first answer
     * of a request, so a request answered in time ignores it.
     */
    public static void scheduleTimeout(final String operator, long delayMillis, final int requestCode, final GetPhoneInfoCallbacks callbacks, final long requestTime, final long fetchTime, final long startTime) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The operator goes both into the description, as in "no answer in time from
                // CTCC", and into the operator argument.
                callbacks.getPhoneInfoFailed(ResultCode.TIMEOUT_CODE.getCode(), ResultCode.TIMEOUT_CODE.getSubCode(), ResultCode.TIMEOUT_CODE.getMessage(), ResultCode.TIMEOUT_CODE.getDescription() + operator, requestCode, operator, requestTime, fetchTime, startTime);
            }
        }, delayMillis);
    }
}
