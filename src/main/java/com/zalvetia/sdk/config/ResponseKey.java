/*
 * Field names read from the three carriers' JSON answers, kept in one place so parsing code and
 * logs agree.
 */
package com.zalvetia.sdk.config;

/**
 * Keys of the carriers' sign-in answers.
 */
public class ResponseKey {
    /** CMCC: the result code (103000 is success), its text and the detail. */
    public static final String cmResultCode = "resultCode";
    public static final String cmDesc = "desc";
    public static final String cmDetail = "resultDesc";
    /** CUCC and CTCC: the number and the pre-login token. */
    public static final String mobile = "mobile";
    public static final String accessCode = "accessCode";
    /** CTCC: the result (0 is success), its message, the data object and its extra token. */
    public static final String ctResult = "result";
    public static final String ctMessage = "msg";
    public static final String ctData = "data";
    /**
     * Read inside the ctData object, not at the top level.
     */
    public static final String ctExtraToken = "gwAuth";
}
