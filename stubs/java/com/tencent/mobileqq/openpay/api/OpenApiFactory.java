package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the QQ wallet open API factory (com.tencent.mobileqq.openpay.api.OpenApiFactory),
 * not served here: its API answers from whether QQ (com.tencent.mobileqq) is installed.
 */
public class OpenApiFactory {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static IOpenApi getInstance(final Context context, final String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isMobileQQSupportApi(String apiName) {
                return isMobileQQInstalled() && "pay".equals(apiName);
            }
        };
    }
}
