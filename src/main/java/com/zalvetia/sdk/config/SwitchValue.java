/*
 * StringUtil.isFlagEnabled compares against these; any value other than ON counts as off.
 */
package com.zalvetia.sdk.config;

/**
 * Values of a stored switch: 1 means on.
 */
public class SwitchValue {
    public static final int ON = 1;
    public static final int OFF = 0;
}
