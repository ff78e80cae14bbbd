package com.u8.sdk;

/**
 * An order as reported with a single pay result.
 */
public class U8Order {
}
