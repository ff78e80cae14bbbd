/*
 * One action that a plugin makes callable by name, given the call's parameters.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.SDKParams;

/**
 * A method a plugin registers by name with U8CommonPlugin; the game runs it through U8Platform.doMethod.
 */
public interface CustomMethod {
    void doMethod(SDKParams params);
}
