/*
 * Common base of IBoard, IPay and U8UserAdapter; isSupportMethod takes a method's name as a plain
 * string.
 */
package com.u8.sdk;

/**
 * A plugin U8SDK creates from the settings; it tells which of its methods it supports.
 */
public interface IPlugin {
    boolean isSupportMethod(String methodName);
}
