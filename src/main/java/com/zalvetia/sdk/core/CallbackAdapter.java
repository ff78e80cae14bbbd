package com.zalvetia.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalvetia.sdk.listener.GetPhoneInfoCallbacks;
import com.zalvetia.sdk.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The answer channel of one pre-login request: of the carrier's answer and the timeout, only the
 * first is passed on, on the main thread, to whoever asked with the request's code.
 */
public class CallbackAdapter implements GetPhoneInfoCallbacks {
    private static final Map<Integer, GetPhoneInfoCallbacks> askers = new ConcurrentHashMap<>();
    private static volatile CallbackAdapter current;
    private final Context context;
    private final AtomicBoolean answered = new AtomicBoolean(false);

    public CallbackAdapter(Context context) {
        this.context = context;
        current = this;
    }

    /** The answers to requests made with requestCode go to asker. */
    public static void ask(int requestCode, GetPhoneInfoCallbacks asker) {
        askers.put(requestCode, asker);
    }

    /** The adapter of the latest request. */
    public static CallbackAdapter current() {
        return current;
    }

    /** The context the request was made with; null when the one-key login had none. */
    public Context getContext() {
        return context;
    }

    private GetPhoneInfoCallbacks firstAnswer(int requestCode, int subCode) {
        if (!answered.compareAndSet(false, true)) {
            LogUtil.info("ProcessLoginLogger", "already answered", requestCode, subCode);
            return null;
        }
        return askers.get(requestCode);
    }

    @Override
    public void getPhoneInfoSuccessed(final int code, final int subCode, final String message, final String description, final int requestCode, final long requestTime, final long fetchTime, final long startTime) {
        final GetPhoneInfoCallbacks asker = firstAnswer(requestCode, subCode);
        if (asker != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    asker.getPhoneInfoSuccessed(code, subCode, message, description, requestCode, requestTime, fetchTime, startTime);
                }
            });
        }
    }

    @Override
    public void getPhoneInfoFailed(final int code, final int subCode, final String message, final String description, final int requestCode, final String operator, final long requestTime, final long fetchTime, final long startTime) {
        LogUtil.info("ProcessLoginLogger", "getPhoneInfoFailed", code, subCode, description, operator);
        final GetPhoneInfoCallbacks asker = firstAnswer(requestCode, subCode);
        if (asker != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    asker.getPhoneInfoFailed(code, subCode, message, description, requestCode, operator, requestTime, fetchTime, startTime);
                }
            });
        }
    }
}
