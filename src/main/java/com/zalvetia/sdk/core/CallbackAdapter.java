/*
 * Each new adapter makes itself the current one, so LocalLoginFallback and LoginCacheManager reach
 * the latest request's context through current(). Both callback methods funnel into answer, where
 * an atomic flag lets through only the first of the carrier's reply and TaskScheduler's timeout.
 * The one that comes second is logged as already answered.
 */
package com.zalvetia.sdk.core;

import android.content.Context;

import com.zalvetia.sdk.listener.GetPhoneInfoCallbacks;
import com.zalvetia.sdk.utils.LogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The answer channel of one pre-login request: of the carrier's answer and the timeout, only the
 * first counts and is logged as "answer requestCode code subCode"; the result itself is what the
 * request stored.
 */
public class CallbackAdapter implements GetPhoneInfoCallbacks {
    /**
     * Volatile, so a request built on one thread is seen as current on another; each newer request
     * replaces it.
     */
    private static volatile CallbackAdapter current;
    private final Context context;
    private final AtomicBoolean answered = new AtomicBoolean(false);

    public CallbackAdapter(Context context) {
        this.context = context;
        current = this;
    }

    /** The adapter of the latest request. */
    public static CallbackAdapter current() {
        return current;
    }

    /** The context the request was made with; null when the one-key login had none. */
    public Context getContext() {
        return context;
    }

    private void answer(int code, int subCode, String description, int requestCode) {
        // compareAndSet keeps the first-answer rule even when the main-thread timeout and a reply
        // on another thread arrive together.
        if (!answered.compareAndSet(false, true)) {
            LogUtil.info("ProcessLoginLogger", "already answered", requestCode, subCode);
            return;
        }
        LogUtil.info("ProcessLoginLogger", "answer", requestCode, code, subCode, description);
    }

    @Override
    public void getPhoneInfoSuccessed(int code, int subCode, String message, String description, int requestCode, long requestTime, long fetchTime, long startTime) {
        answer(code, subCode, description, requestCode);
    }

    @Override
    public void getPhoneInfoFailed(int code, int subCode, String message, String description, int requestCode, String operator, long requestTime, long fetchTime, long startTime) {
        answer(code, subCode, description, requestCode);
    }
}
