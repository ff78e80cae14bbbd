/*
 * Serves a pre-login from storage when the carriers cannot be asked yet. start takes the latest
 * request from CallbackAdapter.current() and checks LoginCacheManager. On a hit it publishes the
 * stored number in GlobalState and reports a cached success; otherwise it fails with
 * NOT_INITIALIZED_CODE and names the SIM's carrier.
 */
package com.zalvetia.sdk.tool;

import android.content.Context;
import android.os.SystemClock;

import com.zalvetia.sdk.config.GlobalState;
import com.zalvetia.sdk.config.ResultCode;
import com.zalvetia.sdk.core.CallbackAdapter;
import com.zalvetia.sdk.core.LoginCacheManager;
import com.zalvetia.sdk.utils.SharedPrefs;

/**
 * Answers a request made before the one-key login is initialised, through the request's own
 * adapter: from a valid stored pre-login, else as not initialised.
 */
public class LocalLoginFallback {
    private static final LocalLoginFallback instance = new LocalLoginFallback();

    private LocalLoginFallback() {
    }

    public static LocalLoginFallback getInstance() {
        return instance;
    }

    public void start(int requestCode, long requestTime, long fetchTime) {
        CallbackAdapter request = CallbackAdapter.current();
        Context context = request.getContext();
        // Uses uptime rather than wall-clock time, so clock changes do not move the start time;
        // requestTime and fetchTime come from the caller unchanged.
        long startTime = SystemClock.uptimeMillis();
        if (LoginCacheManager.getInstance().isCacheValid(context)) {
            // Set before the callback, so code reacting to the success already finds the number.
            GlobalState.securityPhone = SharedPrefs.getString(context, "cl_jm_f8", "");
            request.getPhoneInfoSuccessed(ResultCode.PRE_CACHE_SUCCESS_CODE.getCode(), ResultCode.PRE_CACHE_SUCCESS_CODE.getSubCode(), ResultCode.PRE_CACHE_SUCCESS_CODE.getMessage(), ResultCode.PRE_CACHE_SUCCESS_CODE.getDescription(), requestCode, requestTime, fetchTime, startTime);
            return;
        }
        // The class name is appended, giving "one-key login not initialised: LocalLoginFallback".
        request.getPhoneInfoFailed(ResultCode.NOT_INITIALIZED_CODE.getCode(), ResultCode.NOT_INITIALIZED_CODE.getSubCode(), ResultCode.NOT_INITIALIZED_CODE.getMessage(), ResultCode.NOT_INITIALIZED_CODE.getDescription() + "LocalLoginFallback", requestCode, OperatorResolver.getInstance().getOperatorType(context), requestTime, fetchTime, startTime);
    }
}
