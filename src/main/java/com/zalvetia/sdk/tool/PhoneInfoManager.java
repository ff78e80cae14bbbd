/*
 * Fetches a pre-login result for the device's mobile number from one of three carrier SDKs and
 * reports it through GetPhoneInfoCallbacks. getPhoneInfo checks setup and SIM state, then on the
 * executor checks permissions, registers a timeout and either falls back or calls
 * startGetPhoneInfo. startGetPhoneInfo picks a token prefix per operator, and checkPreLoginCache
 * answers from the stored result if LoginCacheManager says it is still valid. Otherwise
 * dispatchPreLogin starts a carrier request, and the reply fills GlobalState and SharedPrefs. init
 * must run first, and the request values live in shared fields that the asynchronous listeners
 * read when they fire.
 */
package com.zalvetia.sdk.tool;

import android.content.Context;
import android.os.SystemClock;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.ResultListener;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;
import com.zalvetia.sdk.config.GlobalState;
import com.zalvetia.sdk.config.ResponseKey;
import com.zalvetia.sdk.config.ResultCode;
import com.zalvetia.sdk.config.SwitchValue;
import com.zalvetia.sdk.core.CallbackAdapter;
import com.zalvetia.sdk.core.LoginCacheManager;
import com.zalvetia.sdk.listener.GetPhoneInfoCallbacks;
import com.zalvetia.sdk.utils.LogUtil;
import com.zalvetia.sdk.utils.NetworkUtil;
import com.zalvetia.sdk.utils.PermissionUtil;
import com.zalvetia.sdk.utils.SharedPrefs;
import com.zalvetia.sdk.utils.StringUtil;
import com.zalvetia.sdk.utils.TaskScheduler;
import com.unicom.online.account.shield.UniAccountHelper;

import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneInfoManager {
    /**
     * volatile makes a thread that sees a non-null reference in getInstance also see a fully built
     * object, which the unlocked first check relies on.
     */
    private static volatile PhoneInfoManager instance = null;
    /**
     * Runs the body of getPhoneInfo off the caller's thread; set only by init, and a null value
     * makes getPhoneInfo fail as not initialised.
     */
    private ExecutorService executor;
    private GenAuthnHelper genAuthnHelper;
    /**
     * Created once on the first CMCC request and reused afterwards, so every CMCC reply goes
     * through the same instance and reads the outer fields at the moment it fires.
     */
    private CmTokenListener cmTokenListener;
    private Context context;

    private PhoneInfoManager() {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check stops two racing threads from each building one.
     */
    public static PhoneInfoManager getInstance() {
        if (instance == null) {
            synchronized (PhoneInfoManager.class) {
                if (instance == null) {
                    instance = new PhoneInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Handles GenAuthnHelper replies for the CMCC path, which CUCC and CTCC also take when their
     * switch is ON. It reads the outer requestCode, operator, time fields and callbacks as they
     * stand when the reply arrives, not as they were when the request started.
     */
    private class CmTokenListener implements GenTokenListener {
        @Override
        public void onGetTokenComplete(int code, JSONObject jsonObject) {
            try {
                LogUtil.trace("ProcessLoginLogger", "cm preinfo", jsonObject, code);
                if (jsonObject != null) {
                    // The reply is copied into ResultStore first so that the securityphone lookup
                    // below reads from this reply.
                    ResultStore.putAll(jsonObject);
                    int resultCode = jsonObject.optInt(ResponseKey.cmResultCode);
                    String resultMsg = jsonObject.optString(ResponseKey.cmDesc);
                    String detail = jsonObject.optString(ResponseKey.cmDetail);
                    // 103000 is the only result code this listener treats as success; any other
                    // code is reported as a failure carrying the carrier's code, its description
                    // and its detail text.
                    if (resultCode == 103000) {
                        // A reply without securityphone leaves the literal string "null" as the
                        // phone, and that value is also written to "cl_jm_f8".
                        GlobalState.securityPhone = ResultStore.getString("securityphone", "null");
                        SharedPrefs.putString(context, "cl_jm_f8", GlobalState.securityPhone);
                        // This CUCC and CTCC protocol choice mirrors checkPreLoginCache, so a
                        // cached result and a fresh result for the same switch settings expose the
                        // same protocol name and address.
                        if ("CUCC".equals(operator)) {
                            if (cuSwitch == SwitchValue.ON) {
                                GlobalState.protocolName = "中国移动认证服务条款";
                                GlobalState.protocolUrl = "https://wap.cmpassport.com/resources/html/contract.html";
                            } else {
                                GlobalState.protocolName = "中国联通认证服务协议";
                                GlobalState.protocolUrl = "https://auth.wosms.cn/html/oauth/protocol2.html";
                            }
                            GlobalState.operatorType = "CUCC";
                        } else if ("CTCC".equals(operator)) {
                            if (ctSwitch == SwitchValue.ON) {
                                GlobalState.protocolName = "中国移动认证服务条款";
                                GlobalState.protocolUrl = "https://wap.cmpassport.com/resources/html/contract.html";
                            } else {
                                GlobalState.protocolName = "天翼账号服务与隐私协议";
                                GlobalState.protocolUrl = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
                            }
                            GlobalState.operatorType = "CTCC";
                        } else {
                            GlobalState.protocolName = "中国移动认证服务条款";
                            GlobalState.protocolUrl = "https://wap.cmpassport.com/resources/html/contract.html";
                            GlobalState.operatorType = "CMCC";
                        }
                        // The success callback fires before the expiry is written, so a callback
                        // that throws skips the expiry write and ends in the catch below.
                        callbacks.getPhoneInfoSuccessed(ResultCode.PRE_SUCCESS_CODE.getCode(), ResultCode.PRE_SUCCESS_CODE.getSubCode(), ResultCode.PRE_SUCCESS_CODE.getMessage(), ResultCode.PRE_SUCCESS_CODE.getDescription(), requestCode, requestTime, fetchTime, startTime);
                        // The lifetime comes from "cl_jm_b6" in seconds, 3600 by default, so the
                        // expiry is now + 3,600,000 ms. The CUCC and CTCC paths write the same
                        // "cl_jm_d8" key with their own lifetimes.
                        long expireSeconds = SharedPrefs.getLong(context, "cl_jm_b6", 3600L);
                        SharedPrefs.putLong(context, "cl_jm_d8", System
                                .currentTimeMillis() + expireSeconds * 1000L);
                    } else {
                        // The carrier's code becomes the sub code, and the description chains the
                        // base text, the message and the detail, e.g. base + msg + detail with no
                        // separators.
                        callbacks.getPhoneInfoFailed(ResultCode.PRE_REQUEST_FAILED_CODE.getCode(), resultCode, resultMsg, ResultCode.PRE_REQUEST_FAILED_CODE.getDescription() + resultMsg + detail, requestCode, operator, requestTime, fetchTime, startTime);
                    }
                } else {
                    // A null reply gets the generic pre-request failure, with "jsonObject isEmpty"
                    // appended to its description.
                    callbacks.getPhoneInfoFailed(ResultCode.PRE_REQUEST_FAILED_CODE.getCode(), ResultCode.PRE_REQUEST_FAILED_CODE.getSubCode(), ResultCode.PRE_REQUEST_FAILED_CODE.getMessage(), ResultCode.PRE_REQUEST_FAILED_CODE.getDescription() + "jsonObject isEmpty", requestCode, operator, requestTime, fetchTime, startTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error("ExceptionLoginTask", "mOperatePreCMCC onGetTokenComplete Exception", e);
                callbacks.getPhoneInfoFailed(ResultCode.SDK_EXCEPTION_CODE.getCode(), ResultCode.SDK_EXCEPTION_CODE.getSubCode(), ResultCode.SDK_EXCEPTION_CODE.getMessage(), ResultCode.SDK_EXCEPTION_CODE.getDescription() + "mOperatePreCMCC onGetTokenComplete Exception_e=" + e, requestCode, operator, requestTime, fetchTime, startTime);
            }
        }
    }

    /**
     * startTime to requestTime, requestCode and operator are written by dispatchPreLogin for each
     * request and read later by CmTokenListener, so they hold only the latest request's values.
     */
    private long startTime;
    private String operator;
    private long fetchTime;
    private long requestTime;
    private int requestCode;
    /**
     * Replaced with a fresh CallbackAdapter on every getPhoneInfo call; the anonymous listeners
     * read this field when they fire, so they report to the newest adapter.
     */
    private GetPhoneInfoCallbacks callbacks;
    /**
     * Both switches stay OFF until startGetPhoneInfo reads them from "cl_jm_d5" and "cl_jm_d6";
     * dispatchPreLogin, checkPreLoginCache and CmTokenListener then branch on the stored values.
     */
    private int cuSwitch = SwitchValue.OFF;
    private int ctSwitch = SwitchValue.OFF;

    /**
     * Stores the request values for CmTokenListener, then chooses a carrier SDK: CUCC and CTCC use
     * their own SDK unless their switch is ON, and everything else, including a switched CUCC or
     * CTCC, goes to preLoginCmcc.
     */
    private void dispatchPreLogin(String operatorType, int requestCode, long requestTime, long fetchTime, long startTime, String tokenPrefix) {
        this.requestCode = requestCode;
        this.fetchTime = fetchTime;
        this.startTime = startTime;
        this.requestTime = requestTime;
        this.operator = operatorType;
        // One timeout setting, in seconds with a default of 4, is shared by all three carrier
        // calls, which each turn it into milliseconds their own way.
        int timeoutSeconds = SharedPrefs.getInt(context, "cl_jm_e7", 4);

        switch (operatorType) {
            case "CUCC":
                LogUtil.info("ProcessLoginLogger", "cuSwitch", this.cuSwitch);
                if (this.cuSwitch != SwitchValue.ON) {
                    preLoginCucc(operatorType, requestCode, requestTime, fetchTime, startTime, timeoutSeconds, tokenPrefix);
                    return;
                }
                // A CUCC request with the switch ON breaks out of the switch rather than
                // returning, so it reaches preLoginCmcc below; the CTCC case does the same.
                break;
            case "CTCC":
                LogUtil.info("ProcessLoginLogger", "ctswitch", this.ctSwitch);
                if (this.ctSwitch != SwitchValue.ON) {
                    preLoginCtcc(operatorType, requestCode, requestTime, fetchTime, startTime, timeoutSeconds, tokenPrefix);
                    return;
                }
                break;
            default:
                break;
        }
        // tokenPrefix is not passed on here, so CMCC results are never prefixed and this path
        // writes no "cl_jm_f7" token.
        preLoginCmcc(timeoutSeconds);
    }

    /**
     * Requests a CUCC token and number through UniAccountHelper and stores them on success. The
     * listener reports through the outer callbacks with this call's own final parameters rather
     * than the shared fields.
     */
    private void preLoginCucc(final String operatorType, final int requestCode, final long requestTime, final long fetchTime, final long startTime, final int timeoutSeconds, final String tokenPrefix) {

        String appKey = SharedPrefs.getString(context, "cl_jm_c4", "");
        LogUtil.info("ProcessLoginLogger", "start cu preinfo", appKey);
        // The helper is re-initialised with the stored app key, its cache is turned off and
        // cleared on every request, so each call asks the carrier afresh instead of reusing the
        // SDK's cached token.
        UniAccountHelper.getInstance().init(context, appKey, false);
        UniAccountHelper.getInstance().setUseCacheFlag(false);
        UniAccountHelper.getInstance().clearCache();
        // The timeout goes in as milliseconds, e.g. the default 4 seconds gives 4000.
        UniAccountHelper.getInstance().cuGetToken(timeoutSeconds * 1000, new com.unicom.online.account.shield.ResultListener() {

            @Override
            public void onResult(String response) {
                try {
                    if (StringUtil.isNotEmpty(response)) {
                        JSONObject json = new JSONObject(response);
                        int resultCode = json.optInt("resultCode");
                        String resultMsg = json.optString("resultMsg");
                        JSONObject resultData = json.optJSONObject("resultData");
                        String seq = json.optString("seq");
                        // Success needs resultCode 100 and a resultData object; otherwise the
                        // failure description chains the message, the raw resultData and the seq
                        // value.
                        if (100 == resultCode && resultData != null) {
                            String mobile = resultData.optString(ResponseKey.mobile);
                            String token = resultData.optString(ResponseKey.accessCode);
                            // Both number and token must be non-empty; a 100 reply that lacks
                            // either one is still reported as a failure.
                            if (StringUtil.isNotEmpty(mobile) && StringUtil.isNotEmpty(token)) {
                                SharedPrefs.putString(context, "cl_jm_f8", mobile);

                                // The CUCC lifetime comes from "cl_jm_c6", 1800 seconds by
                                // default, giving an expiry of now + 1,800,000 ms.
                                long expireSeconds = SharedPrefs.getLong(context, "cl_jm_c6", 1800L);
                                SharedPrefs.putLong(context, "cl_jm_d8", System.currentTimeMillis() + expireSeconds * 1000L);
                                // The stored token is the prefix chosen by dispatchByConfig joined
                                // to the carrier token, e.g. prefix "2" and token "abc" give
                                // "2abc".
                                SharedPrefs.putString(context, "cl_jm_f7", tokenPrefix + token);
                                GlobalState.securityPhone = mobile;
                                GlobalState.protocolName = "中国联通认证服务协议";
                                GlobalState.protocolUrl = "https://auth.wosms.cn/html/oauth/protocol2.html";
                                GlobalState.operatorType = "CUCC";
                                // Unlike the other success paths, the sub code passed here is the
                                // carrier's resultCode, which is 100 on this branch, and the
                                // message is the carrier's resultMsg.
                                callbacks.getPhoneInfoSuccessed(ResultCode.PRE_SUCCESS_CODE.getCode(), resultCode, ResultCode.PRE_SUCCESS_CODE.getMessage(), resultMsg, requestCode, requestTime, fetchTime, startTime);
                            } else {
                                callbacks.getPhoneInfoFailed(ResultCode.PRE_REQUEST_FAILED_CODE.getCode(), resultCode, ResultCode.PRE_REQUEST_FAILED_CODE.getMessage(), resultMsg + "resultData:" + resultData + "_seq:" + seq, requestCode, operatorType, requestTime, fetchTime, startTime);
                            }
                        } else {
                            callbacks.getPhoneInfoFailed(ResultCode.PRE_REQUEST_FAILED_CODE.getCode(), resultCode, ResultCode.PRE_REQUEST_FAILED_CODE.getMessage(), resultMsg + "resultData：" + resultData + "_seq:" + seq, requestCode, operatorType, requestTime, fetchTime, startTime);
                        }
                    } else {
                        callbacks.getPhoneInfoFailed(ResultCode.PRE_REQUEST_FAILED_CODE.getCode(), ResultCode.PRE_REQUEST_FAILED_CODE.getSubCode(), ResultCode.PRE_REQUEST_FAILED_CODE.getMessage(), ResultCode.PRE_REQUEST_FAILED_CODE.getDescription() + "response isEmpty", requestCode, operatorType, requestTime, fetchTime, startTime);
                    }
                    // The reply is logged only after the callbacks return, so an exception in a
                    // callback skips this log.
                    LogUtil.trace("ProcessLoginLogger", "cu preinfo", response);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.error("ExceptionLoginTask", "cuPreInfo Exception", e);
                    callbacks.getPhoneInfoFailed(ResultCode.SDK_EXCEPTION_CODE.getCode(), ResultCode.SDK_EXCEPTION_CODE.getSubCode(), ResultCode.SDK_EXCEPTION_CODE.getMessage(), ResultCode.SDK_EXCEPTION_CODE.getDescription() + "mOperatePreCUCC--Exception_e=" + e, requestCode, operatorType, requestTime, fetchTime, startTime);
                }
            }
        });
    }

    /**
     * Requests a CTCC pre-login through CtAuth and stores the number, prefixed access code and
     * extra token on success. Like the CUCC path, it reports with its own final parameters.
     */
    private void preLoginCtcc(final String operatorType, final int requestCode, final long requestTime, final long fetchTime, final long startTime, final int timeoutSeconds, final String tokenPrefix) {

        LogUtil.info("ProcessLoginLogger", "start ct preinfo", timeoutSeconds);
        // The total timeout is split by integer division, so 4 seconds gives 2000, 2000 and 4000
        // ms, and 3 seconds gives 1500, 1500 and 3000.
        CtSetting ctSetting = new CtSetting(timeoutSeconds * 1000 / 2, timeoutSeconds * 1000 / 2, timeoutSeconds * 1000);
        CtAuth.getInstance().requestPreLogin(ctSetting, new ResultListener() {
            @Override
            public void onResult(String response) {
                try {
                    if (StringUtil.isNotEmpty(response)) {
                        JSONObject json = new JSONObject(response);
                        int result = json.optInt(ResponseKey.ctResult);
                        String message = json.optString(ResponseKey.ctMessage);
                        LogUtil.trace("ProcessLoginLogger", "ct preinfo", json);
                        // Result 0 is the only success value; a missing data object or a non-zero
                        // result both go to the failure callback with the carrier's result as the
                        // sub code.
                        if (result == 0) {
                            JSONObject data = json.optJSONObject(ResponseKey.ctData);
                            if (data != null) {
                                String number = data.optString("number");
                                String accessCode = data.optString(ResponseKey.accessCode);
                                String extraToken = data.optString(ResponseKey.ctExtraToken);
                                // All three of number, access code and extra token must be
                                // non-empty, or the reply is reported as a failure even though the
                                // result is 0.
                                if (StringUtil.isNotEmpty(number) && StringUtil.isNotEmpty(accessCode) && StringUtil.isNotEmpty(extraToken)) {
                                    SharedPrefs.putString(context, "cl_jm_f8", number);
                                    // The CTCC lifetime comes from "cl_jm_b5", 600 seconds by
                                    // default, giving an expiry of now + 600,000 ms.
                                    long expireSeconds = SharedPrefs.getLong(context, "cl_jm_b5", 600L);
                                    SharedPrefs.putLong(context, "cl_jm_d8", System.currentTimeMillis() + expireSeconds * 1000L);
                                    SharedPrefs.putString(context, "cl_jm_f7", tokenPrefix + accessCode);
                                    // Only this path writes the extra token to "cl_jm_d9".
                                    SharedPrefs.putString(context, "cl_jm_d9", extraToken);
                                    GlobalState.securityPhone = number;
                                    GlobalState.protocolName = "天翼账号服务与隐私协议";
                                    GlobalState.protocolUrl = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
                                    GlobalState.operatorType = "CTCC";
                                    callbacks.getPhoneInfoSuccessed(ResultCode.PRE_SUCCESS_CODE.getCode(), ResultCode.PRE_SUCCESS_CODE.getSubCode(), ResultCode.PRE_SUCCESS_CODE.getMessage(), message, requestCode, requestTime, fetchTime, startTime);
                                } else {
                                    callbacks.getPhoneInfoFailed(ResultCode.PRE_REQUEST_FAILED_CODE.getCode(), result, ResultCode.PRE_REQUEST_FAILED_CODE.getMessage(), message, requestCode, operatorType, requestTime, fetchTime, startTime);
                                }
                            } else {
                                callbacks.getPhoneInfoFailed(ResultCode.PRE_REQUEST_FAILED_CODE.getCode(), result, ResultCode.PRE_REQUEST_FAILED_CODE.getMessage(), message, requestCode, operatorType, requestTime, fetchTime, startTime);
                            }
                        } else {
                            callbacks.getPhoneInfoFailed(ResultCode.PRE_REQUEST_FAILED_CODE.getCode(), result, ResultCode.PRE_REQUEST_FAILED_CODE.getMessage(), message, requestCode, operatorType, requestTime, fetchTime, startTime);
                        }
                    } else {
                        callbacks.getPhoneInfoFailed(ResultCode.PRE_REQUEST_FAILED_CODE.getCode(), ResultCode.PRE_REQUEST_FAILED_CODE.getSubCode(), ResultCode.PRE_REQUEST_FAILED_CODE.getMessage(), ResultCode.PRE_REQUEST_FAILED_CODE.getDescription() + "response isEmpty", requestCode, operatorType, requestTime, fetchTime, startTime);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.error("ExceptionLoginTask", "CtAuth Exception", e);
                    callbacks.getPhoneInfoFailed(ResultCode.SDK_EXCEPTION_CODE.getCode(), ResultCode.SDK_EXCEPTION_CODE.getSubCode(), ResultCode.SDK_EXCEPTION_CODE.getMessage(), ResultCode.SDK_EXCEPTION_CODE.getDescription() + "mOperatePreCUCC--Exception_e=" + e, requestCode, operatorType, requestTime, fetchTime, startTime);
                }
            }
        });
    }

    /**
     * genAuthnHelper comes from init; the timeout is in milliseconds, e.g. 4 seconds gives 4000.
     */
    private void preLoginCmcc(final int timeoutSeconds) {
        this.genAuthnHelper.setOverTime(timeoutSeconds * 1000);
        if (this.cmTokenListener == null) {
            this.cmTokenListener = new CmTokenListener();
        }
        // Both credentials default to the empty string when they are not stored and are passed to
        // getPhoneInfo as they are.
        String appId = SharedPrefs.getString(context, "cl_jm_a9", "");
        String appKey = SharedPrefs.getString(context, "cl_jm_c7", "");
        LogUtil.info("ProcessLoginLogger", "start  cm preinfo", appId);
        this.genAuthnHelper.getPhoneInfo(appId, appKey, this.cmTokenListener);
    }

    /**
     * Answers from the stored result while LoginCacheManager reports the cache valid, with no
     * carrier call. Otherwise it clears the cache and starts a fresh request through
     * dispatchPreLogin.
     */
    private void checkPreLoginCache(String operatorType, final int requestCode, final long requestTime, final long fetchTime, final long startTime, String tokenPrefix) {

        try {
            if (LoginCacheManager.getInstance().isCacheValid(context)) {
                String cachedOperator;
                // The protocol choice here matches CmTokenListener for the same operator and
                // switch values, e.g. CUCC with cuSwitch ON gets the CMCC protocol but still keeps
                // "CUCC" as its operator type.
                if ("CUCC".equals(operatorType)) {
                    if (cuSwitch == SwitchValue.ON) {
                        GlobalState.protocolName = "中国移动认证服务条款";
                        GlobalState.protocolUrl = "https://wap.cmpassport.com/resources/html/contract.html";
                    } else {
                        GlobalState.protocolName = "中国联通认证服务协议";
                        GlobalState.protocolUrl = "https://auth.wosms.cn/html/oauth/protocol2.html";
                    }
                    cachedOperator = "CUCC";
                } else if ("CTCC".equals(operatorType)) {
                    if (ctSwitch == SwitchValue.ON) {
                        GlobalState.protocolName = "中国移动认证服务条款";
                        GlobalState.protocolUrl = "https://wap.cmpassport.com/resources/html/contract.html";
                    } else {
                        GlobalState.protocolName = "天翼账号服务与隐私协议";
                        GlobalState.protocolUrl = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
                    }
                    cachedOperator = "CTCC";
                } else {
                    GlobalState.protocolName = "中国移动认证服务条款";
                    GlobalState.protocolUrl = "https://wap.cmpassport.com/resources/html/contract.html";
                    cachedOperator = "CMCC";
                }
                GlobalState.operatorType = cachedOperator;
                // The cached phone comes from "cl_jm_f8", which every success path writes, and it
                // is empty if nothing was ever stored.
                GlobalState.securityPhone = SharedPrefs.getString(context, "cl_jm_f8", "");
                // A cache hit reports PRE_CACHE_SUCCESS_CODE instead of PRE_SUCCESS_CODE, which
                // lets a caller tell a cached result from a fresh one.
                callbacks.getPhoneInfoSuccessed(ResultCode.PRE_CACHE_SUCCESS_CODE.getCode(), ResultCode.PRE_CACHE_SUCCESS_CODE.getSubCode(), ResultCode.PRE_CACHE_SUCCESS_CODE.getMessage(), ResultCode.PRE_CACHE_SUCCESS_CODE.getDescription(), requestCode, requestTime, fetchTime, startTime);
                return;
            }
            // The cache is cleared before a fresh request, so the old number and token do not stay
            // behind next to the new request.
            LoginCacheManager.getInstance().clearCache();
            dispatchPreLogin(operatorType, requestCode, requestTime, fetchTime, startTime, tokenPrefix);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("ExceptionLoginTask", "preTimeCheck Exception", e);
            callbacks.getPhoneInfoFailed(ResultCode.SDK_EXCEPTION_CODE.getCode(), ResultCode.SDK_EXCEPTION_CODE.getSubCode(), ResultCode.SDK_EXCEPTION_CODE.getMessage(), ResultCode.SDK_EXCEPTION_CODE.getDescription() + "preTimeCheck--Exception_e=" + e, requestCode, operatorType, requestTime, fetchTime, startTime);
        }
    }

    /**
     * Runs the checks that need no background work on the caller's thread and reports failures at
     * once; everything else goes to the executor, so the result always arrives through callbacks
     * after this method returns.
     */
    public void getPhoneInfo(final int requestCode, final String operatorType, final long requestTime, final long fetchTime) {
        this.callbacks = new CallbackAdapter(context);
        PermissionUtil.init(context);
        // uptimeMillis is a monotonic clock, so durations measured from startTime are not affected
        // by changes to the wall clock.
        final long startTime = SystemClock.uptimeMillis();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    PermissionUtil.checkPermissions(context, new String[]{"android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE", "android.permission.CHANGE_NETWORK_STATE", "android.permission.CHANGE_WIFI_STATE", "android.permission.READ_PHONE_STATE"});
                    int timeoutSeconds = SharedPrefs.getInt(context, "cl_jm_e7", 4);
                    // The timeout is registered before any carrier work begins, using the same
                    // "cl_jm_e7" seconds as the carrier calls, e.g. 4 seconds becomes 4000 ms.
                    TaskScheduler.scheduleTimeout(OperatorResolver.getInstance().getOperatorType(context), timeoutSeconds * 1000L, requestCode, callbacks, requestTime, fetchTime, startTime);
                    LogUtil.info("ProcessLoginLogger", "getPhoneInfoMethod delay", timeoutSeconds, "INIT_STATUS", GlobalState.initStatus.get());
                    // When initStatus is 0, no carrier request is made: the request either fails
                    // as account-disabled or is handed to LocalLoginFallback.
                    if (GlobalState.initStatus.get() == 0) {
                        // With "cl_jm_a6" ON, the account is marked disabled in GlobalState before
                        // the failure is reported.
                        if (SwitchValue.ON == SharedPrefs.getInt(context, "cl_jm_a6", SwitchValue.OFF)) {
                            GlobalState.accountEnabled = false;
                            callbacks.getPhoneInfoFailed(ResultCode.ACCOUNT_DISABLED_CODE.getCode(), ResultCode.ACCOUNT_DISABLED_CODE.getSubCode(), ResultCode.ACCOUNT_DISABLED_CODE.getMessage(), ResultCode.ACCOUNT_DISABLED_CODE.getDescription(), requestCode, OperatorResolver.getInstance().getOperatorType(context), requestTime, fetchTime, startTime);
                            return;
                        }
                        LocalLoginFallback.getInstance().start(requestCode, requestTime, fetchTime);
                        return;
                    }
                    // Exceptions thrown by startGetPhoneInfo and the steps it calls on this
                    // thread, such as a non-numeric level in blockByDataCheck, are caught below
                    // and reported as SDK exceptions.
                    startGetPhoneInfo(requestCode, operatorType, requestTime, fetchTime, startTime);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.error("ExceptionLoginTask", "getPhoneInfoMethod Exception", e);
                    callbacks.getPhoneInfoFailed(ResultCode.SDK_EXCEPTION_CODE.getCode(), ResultCode.SDK_EXCEPTION_CODE.getSubCode(), ResultCode.SDK_EXCEPTION_CODE.getMessage(), ResultCode.SDK_EXCEPTION_CODE.getDescription() + "getPhoneInfoMethod--Exception_e=" + e, requestCode, OperatorResolver.getInstance().getOperatorType(context), requestTime, fetchTime, startTime);
                }
            }
        };
        // init must have been called first; without a context or executor the request fails at
        // once as not initialised.
        if (context == null || this.executor == null) {
            callbacks.getPhoneInfoFailed(ResultCode.NOT_INITIALIZED_CODE.getCode(), ResultCode.NOT_INITIALIZED_CODE.getSubCode(), ResultCode.NOT_INITIALIZED_CODE.getMessage(), ResultCode.NOT_INITIALIZED_CODE.getDescription() + "getPhoneInfoMethod()", requestCode, "Unknown_Operator", requestTime, fetchTime, startTime);
            return;
        }
        // A SIM state of zero or less fails with the no-SIM code before any work is submitted to
        // the executor.
        int simState = OperatorResolver.getInstance().getSimState(context);
        if (simState <= 0) {
            callbacks.getPhoneInfoFailed(ResultCode.NO_SIM_CARD_CODE.getCode(), ResultCode.NO_SIM_CARD_CODE.getSubCode(), ResultCode.NO_SIM_CARD_CODE.getMessage(), ResultCode.NO_SIM_CARD_CODE.getDescription(), requestCode, "Unknown_Operator", requestTime, fetchTime, startTime);
            return;
        }
        LogUtil.info("ProcessLoginLogger", "getPhoneInfoMethod processName", requestCode, simState);
        this.executor.execute(runnable);
    }

    /**
     * Must be called before getPhoneInfo, because getPhoneInfo fails as not initialised while
     * context or executor is null, and preLoginCmcc uses the helper obtained here.
     */
    public void init(Context context, ExecutorService executorService) {
        this.context = context;
        this.executor = executorService;
        this.genAuthnHelper = GenAuthnHelper.getInstance(this.context);
    }

    /**
     * Returns true only after it has already reported a failure, so the caller must stop; false
     * means the request may go on.
     */
    public boolean blockByDataCheck(int requestCode, String operatorType, long requestTime, long fetchTime, long startTime) {

        // config is either "flag" or "flag,level"
        String config = SharedPrefs.getString(context, "cl_jm_d7", "0");
        String flag = "0";
        String level = "0";
        // Splitting drops trailing empty parts, so "1," gives the single part "1" and the flag
        // "1". "1,2" gives flag "1" and level "2", and a value without a comma keeps level "0".
        if (config.contains(",")) {
            String[] parts = config.split(",");
            if (parts.length == 1) {
                flag = parts[0];
            }
            if (parts.length == 2) {
                flag = parts[0];
                level = parts[1];
            }
            config = flag;
        }
        LogUtil.info("ProcessLoginLogger", "startGetPhoneInfo cucc", config, level);
        // Only the flag "1" turns on the checks, and it clears the login cache first, before any
        // of them run.
        if ("1".equals(config)) {
            LoginCacheManager.getInstance().clearCache();
            boolean dataEnabled = NetworkUtil.isDataEnabled(context);
            if (!dataEnabled) {
                callbacks.getPhoneInfoFailed(ResultCode.DATA_REQUEST_FAILED_CODE.getCode(), ResultCode.DATA_REQUEST_FAILED_CODE.getSubCode(), ResultCode.DATA_REQUEST_FAILED_CODE.getMessage(), ResultCode.DATA_REQUEST_FAILED_CODE.getDescription() + dataEnabled, requestCode, operatorType, requestTime, fetchTime, startTime);
                return true;
            }
            int networkType = NetworkUtil.getNetworkType(context);
            // Failing on TYPE_NONE or TYPE_OTHER_ONLY stops the request before a carrier call is
            // made on a network that NetworkUtil does not report as mobile data.
            if (networkType == NetworkUtil.TYPE_OTHER_ONLY || networkType == NetworkUtil.TYPE_NONE) {
                callbacks.getPhoneInfoFailed(ResultCode.DATA_REQUEST_FAILED_CODE.getCode(), ResultCode.DATA_REQUEST_FAILED_CODE.getSubCode(), ResultCode.DATA_REQUEST_FAILED_CODE.getMessage(), ResultCode.DATA_REQUEST_FAILED_CODE.getDescription() + dataEnabled + networkType, requestCode, operatorType, requestTime, fetchTime, startTime);
                return true;
            }
            boolean wifiActive = NetworkUtil.isWifiActive(context);
            // The level goes through Integer.parseInt, so a non-numeric level throws
            // NumberFormatException instead of returning.
            boolean flagEnabled = StringUtil.isFlagEnabled(Integer.parseInt(level));
            LogUtil.info("ProcessLoginLogger", "startGetPhoneInfo enable", wifiActive, level, flagEnabled);
            // Wi-Fi alone does not block the request; it fails only when Wi-Fi is active and
            // StringUtil.isFlagEnabled accepts the level.
            if (wifiActive && flagEnabled) {
                callbacks.getPhoneInfoFailed(ResultCode.DATA_REQUEST_FAILED_CODE.getCode(), ResultCode.DATA_REQUEST_FAILED_CODE.getSubCode(), ResultCode.DATA_REQUEST_FAILED_CODE.getMessage(), ResultCode.DATA_REQUEST_FAILED_CODE.getDescription() + dataEnabled + networkType + wifiActive, requestCode, operatorType, requestTime, fetchTime, startTime);
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses the per-operator config key, the two token prefixes and the unavailable result, then
     * passes them to dispatchByConfig. Only the CUCC branch runs blockByDataCheck.
     */
    public void startGetPhoneInfo(int requestCode, String operatorType, long requestTime, long fetchTime, long startTime) {
        // An empty operator is resolved from the device, so the switch below sees the detected
        // operator.
        if (StringUtil.isEmpty(operatorType)) {
            operatorType = OperatorResolver.getInstance().getOperatorType(context);
        }
        LogUtil.info("ProcessLoginLogger", "startGetPhoneInfo processName", requestCode, "operator", operatorType);
        String switchKey;
        String firstPrefix;
        String secondPrefix;
        String unavailableMsg;
        int unavailableCode;
        ResultCode unavailableResult;
        switch (operatorType) {
            case "CUCC":
                if (blockByDataCheck(requestCode, operatorType, requestTime, fetchTime, startTime)) {
                    return;
                }
                // The switch value read here is kept in the field, where dispatchPreLogin,
                // checkPreLoginCache and CmTokenListener read it later in the same request.
                cuSwitch = SharedPrefs.getInt(context, "cl_jm_d5", SwitchValue.OFF);
                if (cuSwitch == SwitchValue.ON) {
                    switchKey = "cl_jm_e4";
                    firstPrefix = "1";
                    secondPrefix = "5";
                } else {
                    switchKey = "cl_jm_e4";
                    firstPrefix = "2";
                    secondPrefix = "6";
                }
                unavailableMsg = ResultCode.CUCC_UNAVAILABLE_CODE.getMessage();
                unavailableCode = ResultCode.CUCC_UNAVAILABLE_CODE.getSubCode();
                unavailableResult = ResultCode.CUCC_UNAVAILABLE_CODE;
                break;
            case "CTCC":
                ctSwitch = SharedPrefs.getInt(context, "cl_jm_d6", SwitchValue.OFF);
                if (ctSwitch == SwitchValue.ON) {
                    switchKey = "cl_jm_e5";
                    firstPrefix = "1";
                    secondPrefix = "5";
                } else {
                    switchKey = "cl_jm_e5";
                    firstPrefix = "3";
                    secondPrefix = "7";
                }
                unavailableMsg = ResultCode.CTCC_UNAVAILABLE_CODE.getMessage();
                unavailableCode = ResultCode.CTCC_UNAVAILABLE_CODE.getSubCode();
                unavailableResult = ResultCode.CTCC_UNAVAILABLE_CODE;
                break;
            // Any operator string other than CUCC or CTCC takes the CMCC settings and "cl_jm_e3".
            default:
                switchKey = "cl_jm_e3";
                firstPrefix = "1";
                secondPrefix = "5";
                unavailableMsg = ResultCode.CMCC_UNAVAILABLE_CODE.getMessage();
                unavailableCode = ResultCode.CMCC_UNAVAILABLE_CODE.getSubCode();
                unavailableResult = ResultCode.CMCC_UNAVAILABLE_CODE;
                break;
        }
        dispatchByConfig(requestCode, operatorType, requestTime, fetchTime, startTime, switchKey, firstPrefix, secondPrefix, unavailableMsg, unavailableCode, unavailableResult.getDescription());
    }

    /**
     * Reads the operator's config key, which defaults to SwitchValue.ON: 1 picks the first prefix
     * and 2 the second, e.g. CUCC with the switch OFF and a value of 2 gives "6". Any other value
     * ends the request as unavailable.
     */
    private void dispatchByConfig(int requestCode, String operatorType, long requestTime, long fetchTime, long startTime, String switchKey, String firstPrefix, String secondPrefix, String unavailableMsg, int unavailableCode, String unavailableDesc) {
        String prefix;
        switch (SharedPrefs.getInt(context, switchKey, SwitchValue.ON)) {
            case 1:
                prefix = firstPrefix;
                break;
            case 2:
                prefix = secondPrefix;
                break;
            default:
                // The top-level code always comes from CMCC_UNAVAILABLE_CODE, while the sub code,
                // message and description are the operator's own values passed in by
                // startGetPhoneInfo.
                callbacks.getPhoneInfoFailed(ResultCode.CMCC_UNAVAILABLE_CODE.getCode(), unavailableCode, unavailableMsg, unavailableDesc, requestCode, operatorType, requestTime, fetchTime, startTime);
                return;
        }
        checkPreLoginCache(operatorType, requestCode, requestTime, fetchTime, startTime, prefix);
    }

}
