/*
 * Stand-in for China Telecom's (CTCC) one-key sign-in SDK, which is not served here: the listener
 * that gets a pre-login answer as a JSON string.
 */
package cn.com.chinatelecom.account.api;

public interface ResultListener {
    void onResult(String response);
}
