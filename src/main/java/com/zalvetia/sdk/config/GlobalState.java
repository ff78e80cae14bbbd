/*
 * Static fields shared across threads. Each field is volatile, so a value written by one thread is
 * seen by the next reader, and initStatus is atomic, so it can change without locks.
 */
package com.zalvetia.sdk.config;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the last pre-login found, shared by the one-key login: the masked number, the carrier's
 * protocol and which carrier answered.
 */
public class GlobalState {
    /**
     * Set from the stored number when a pre-login is answered from the cache.
     */
    public static volatile String securityPhone;
    public static volatile String protocolName;
    public static volatile String protocolUrl;
    public static volatile String operatorType;
    /** 0 until the one-key login is initialised; then requests go to the carriers. */
    public static final AtomicInteger initStatus = new AtomicInteger(0);
    /** Turned off when the stored settings disable the account (cl_jm_a6 = 1). */
    public static volatile boolean accountEnabled = true;
}
