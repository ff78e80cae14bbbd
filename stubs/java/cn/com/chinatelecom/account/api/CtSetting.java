/*
 * Stand-in for China Telecom's (CTCC) one-key sign-in SDK, which is not served here: the
 * timeouts of a request in milliseconds.
 */
package cn.com.chinatelecom.account.api;

public class CtSetting {
    private final int connectTimeout;
    private final int readTimeout;
    private final int totalTimeout;

    public CtSetting(int connectTimeout, int readTimeout, int totalTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.totalTimeout = totalTimeout;
    }

    /** How long a request may take in all: the connect and read time, at most the total. */
    int requestTimeout() {
        return Math.min(connectTimeout + readTimeout, totalTimeout);
    }
}
