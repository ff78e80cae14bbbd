package com.tencent.mobileqq.openpay.api;

/**
 * Stand-in for the QQ wallet open API (com.tencent.mobileqq.openpay.api.IOpenApi), not served
 * here: only the checks the pay screen makes before a QQ wallet payment.
 */
public interface IOpenApi {

    boolean isMobileQQInstalled();

    boolean isMobileQQSupportApi(String apiName);
}
