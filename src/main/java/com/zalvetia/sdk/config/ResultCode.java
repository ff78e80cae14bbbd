/*
 * Each constant pairs a code and sub-code with a short message and a description, and callers pass
 * all four to GetPhoneInfoCallbacks. A description ending in a space is a prefix that the caller
 * completes: TIMEOUT_CODE's description plus an operator gives "no answer in time from CMCC".
 */
package com.zalvetia.sdk.config;

/**
 * Results of a pre-login request: code 1022 for success, 1023 for failure; the sub-code tells
 * which.
 */
public enum ResultCode {
    PRE_SUCCESS_CODE(1022, 0, "预取号成功", "pre-login succeeded"),
    /**
     * Has the same code as a fresh success; only sub-code 1, which LocalLoginFallback sends, tells
     * a cached answer apart.
     */
    PRE_CACHE_SUCCESS_CODE(1022, 1, "预取号成功", "pre-login answered from the cache"),
    PRE_REQUEST_FAILED_CODE(1023, 1001, "预取号失败", "pre-login request failed: "),
    NOT_INITIALIZED_CODE(1023, 1002, "未初始化", "one-key login not initialised: "),
    ACCOUNT_DISABLED_CODE(1023, 1003, "账号已停用", "one-key login disabled for this account"),
    DATA_REQUEST_FAILED_CODE(1023, 1004, "请开启移动数据", "mobile data not usable: "),
    CMCC_UNAVAILABLE_CODE(1023, 1005, "移动一键登录不可用", "CMCC one-key login switched off"),
    CUCC_UNAVAILABLE_CODE(1023, 1006, "联通一键登录不可用", "CUCC one-key login switched off"),
    CTCC_UNAVAILABLE_CODE(1023, 1007, "电信一键登录不可用", "CTCC one-key login switched off"),
    TIMEOUT_CODE(1023, 1008, "预取号超时", "no answer in time from "),
    SDK_EXCEPTION_CODE(1023, 1014, "预取号异常", "pre-login exception: "),
    NO_SIM_CARD_CODE(1023, 1023, "未检测到SIM卡", "no SIM card");

    private final int code;
    /**
     * Unique within each code, so the pair of code and subCode identifies a result.
     */
    private final int subCode;
    private final String message;
    private final String description;

    ResultCode(int code, int subCode, String message, String description) {
        this.code = code;
        this.subCode = subCode;
        this.message = message;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public int getSubCode() {
        return subCode;
    }

    public String getMessage() {
        return message;
    }

    public String getDescription() {
        return description;
    }
}
