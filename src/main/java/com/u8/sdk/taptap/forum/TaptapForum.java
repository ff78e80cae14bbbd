/*
 * Reads the TapTap app id from SDK params once, at construction. It then registers two named
 * custom methods with the common plugin registry, and each one opens the TapTap client for that id
 * from the current activity. isSupportMethod answers for exactly those two names.
 */
package com.u8.sdk.taptap.forum;

import android.app.Activity;
import android.widget.Toast;

import com.tds.common.utils.TapGameUtil;
import com.u8.sdk.IPlugin;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.CustomMethod;
import com.u8.sdk.plugin.U8CommonPlugin;

public class TaptapForum implements IPlugin {
    private String appId;

    public TaptapForum() {
        SDKParams sdkParams = U8SDK.getInstance().getSDKParams();
        // Both callbacks read this field, so they use the value read at construction and not any
        // later SDK params.
        this.appId = sdkParams.getString("TAPTAP_APP_ID");
        // Registration happens only in the constructor, so neither method exists until this plugin
        // has been instantiated.
        U8CommonPlugin.getInstance().addCustomMethod("showTaptapForum", new CustomMethod() {
            @Override
            public void doMethod(SDKParams params) {
                Activity activity = U8SDK.getInstance().getContext();
                boolean ret = TapGameUtil.openReviewInTapTap(activity, appId);
                // A false result from the helper is treated as the client being absent, and a long
                // toast is shown in the current activity.
                if (!ret) {
                    Toast.makeText(activity, "未安装Taptap客户端", Toast.LENGTH_LONG).show();
                }
            }
        });

        U8CommonPlugin.getInstance().addCustomMethod("taptapUpdateGame", new CustomMethod() {
            @Override
            public void doMethod(SDKParams params) {
                Activity activity = U8SDK.getInstance().getContext();
                boolean ret = TapGameUtil.updateGameAndFailToWebInTapTap(activity, appId);
                // The same false-result handling as the forum method, this time applied to the
                // update helper.
                if (!ret) {
                    Toast.makeText(activity, "未安装Taptap客户端", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Must stay in step with the two names passed to addCustomMethod in the constructor.
        return "showTaptapForum".equals(methodName) || "taptapUpdateGame".equals(methodName);
    }

}
