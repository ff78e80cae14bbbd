/*
 * Plugin that opens a customer-service page. The constructor reads an app id and a base URL from
 * the SDK parameters and registers a "customerService" custom method with U8CommonPlugin. When
 * that method runs, it gathers role, user and server details, encodes them as query parameters,
 * and passes the combined URL and the current Activity to XFUtil.customer. isSupportMethod accepts
 * only that one method name.
 */
package com.u8.sdk.customerservice;

import android.app.Activity;
import android.net.Uri;

import com.test.game.util.XFUtil;
import com.u8.sdk.IPlugin;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.plugin.CustomMethod;
import com.u8.sdk.plugin.U8CommonPlugin;
import com.u8.sdk.verify.UToken;

public class CustomerService implements IPlugin {

    private String appId;
    private String url;

    @Override
    public boolean isSupportMethod(String funcName) {
        if("customerService".equals(funcName)){
            return true;
        }
        return false;
    }

    public CustomerService() {
        // Both values are read once here and kept in fields for the registered method to use.
        appId = U8SDK.getInstance().getSDKParams().getString("TFY_CUSTOMER_APPID");
        url = U8SDK.getInstance().getSDKParams().getString("TFY_CUSTOMER_URL");

        U8CommonPlugin.getInstance().addCustomMethod("customerService", new CustomMethod() {
            @Override
            public void doMethod(SDKParams sdkParams) {
                Activity activity = U8SDK.getInstance().getContext();
                UserExtraData data = U8Platform.getInstance().getUserExtraData();
                UToken uToken = U8SDK.getInstance().getUToken();

                // A builder holding only query parameters renders as "?roleId=...&...", which is
                // appended directly to the base URL; missing role data falls back to empty strings
                // or "玩家".
                Uri.Builder builder = new Uri.Builder();
                builder.appendQueryParameter("roleId",data!=null?data.getRoleID():"");
                builder.appendQueryParameter("roleName",data!=null?data.getRoleName():"玩家");
                builder.appendQueryParameter("userId",String.valueOf(uToken.getUserID()));
                builder.appendQueryParameter("region",data!=null?data.getServerName():"");
                builder.appendQueryParameter("serverId",data!=null?String.valueOf(data.getServerID()):"");
                builder.appendQueryParameter("appId",appId);
                builder.appendQueryParameter("game","game");

                XFUtil.customer(activity, url + builder.build().toString());
            }
        });
    }
}
