/*
 * Decides whether a stored pre-login can answer a request, and wipes it; all keys live in the
 * SharedPrefs file.
 */
package com.zalvetia.sdk.core;

import android.content.Context;

import com.zalvetia.sdk.utils.SharedPrefs;
import com.zalvetia.sdk.utils.StringUtil;

/**
 * The stored pre-login: token cl_jm_f7 (CTCC's extra token cl_jm_d9), number cl_jm_f8, expiry
 * cl_jm_d8 in wall-clock milliseconds.
 */
public class LoginCacheManager {
    private static final LoginCacheManager instance = new LoginCacheManager();

    private LoginCacheManager() {
    }

    public static LoginCacheManager getInstance() {
        return instance;
    }

    /** A number, stored with an expiry still ahead (CMCC's pre-login stores no token). */
    public boolean isCacheValid(Context context) {
        // The expiry defaults to 0, so a number stored without an expiry never counts as valid;
        // with cl_jm_d8 set to now + 60000, the entry stays valid for one minute.
        return StringUtil.isNotEmpty(SharedPrefs.getString(context, "cl_jm_f8", ""))
                && System.currentTimeMillis() < SharedPrefs.getLong(context, "cl_jm_d8", 0L);
    }

    /** Drops the stored pre-login of the latest request's context. */
    public void clearCache() {
        Context context = CallbackAdapter.current().getContext();
        // Writes empty values rather than removing the keys; isCacheValid treats them as absent
        // just the same.
        SharedPrefs.putString(context, "cl_jm_f7", "");
        SharedPrefs.putString(context, "cl_jm_f8", "");
        SharedPrefs.putString(context, "cl_jm_d9", "");
        SharedPrefs.putLong(context, "cl_jm_d8", 0L);
    }
}
