/*
 * Null-tolerant string checks and the number-to-flag rule: only null and zero-length strings count
 * as empty, so " " does not, and only SwitchValue.ON counts as true.
 */
package com.zalvetia.sdk.utils;

import com.zalvetia.sdk.config.SwitchValue;

public class StringUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /** A flag stored as a number is on when it is 1. */
    public static boolean isFlagEnabled(int flag) {
        return flag == SwitchValue.ON;
    }
}
