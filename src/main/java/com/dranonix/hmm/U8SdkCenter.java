/*
 * Bridges static calls from the game to the U8 platform SDK and routes the SDK's asynchronous
 * answers back to Unity through U8SdkCallback. init must run first: it stores the activity in a
 * shared instance and registers one listener. That listener turns login, logout, pay,
 * product-query, gift-redeem and account-switch results into typed callback messages. The other
 * static methods fire requests such as login, pay, exit or role-data submission. Their results
 * arrive later through that listener or, for exit and channel id, through their own callback
 * calls.
 */
package com.dranonix.hmm;

import android.app.Activity;

import com.u8.sdk.PayParams;
import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.U8Order;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.log.Log;
import com.u8.sdk.platform.U8InitListener;
import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.plugin.U8SpecialInterface;
import com.u8.sdk.verify.URealNameInfo;
import com.u8.sdk.verify.UToken;

import java.util.List;

public class U8SdkCenter {

    /**
     * Set only by init; login and pay read its mainActivity, so calling them before init throws a
     * NullPointerException.
     */
    private static U8SdkCenter sharedInstance;
    private boolean isInit = false;
    private Activity mainActivity = null;

    /**
     * Answers through U8SdkCallback instead of returning, always with StatusCode_Success, taking
     * the channel from the U8_Channel entry of the SDK parameters.
     */
    public static void GetChannelId() {
        U8SdkCallback.callback(U8SdkCallback.CALLBACKTYPE_CHANNELID, U8SdkCallback.StatusCode_Success,
                U8SDK.getInstance().getSDKParams().getString("U8_Channel"));
    }

    public static void customerService() {
        U8Platform.getInstance().doMethod("customerService", null);
    }

    public static void exit() {
        // The exit message is sent only when the SDK invokes this callback.
        U8Platform.getInstance().exitSDK(() -> {
            U8SdkCallback
                    .callback(U8SdkCallback.CALLBACKTYPE_EXIT, U8SdkCallback.StatusCode_Success, "U8Sdk exit");
        });
    }

    public static void init(Activity activity) {
        // Each call replaces the previous shared instance and activity.
        sharedInstance = new U8SdkCenter();
        sharedInstance.mainActivity = activity;
        Log.d("U8Sdk", "U8Platform Init");
        U8Platform.getInstance().init(activity, new U8InitListener() {

            @Override
            public void onDestroy() {
                Log.d("U8SDK", "game onDestroy callback called.");
            }

            @Override
            public void onInitResult(int code, String msg) {
                Log.d("U8SDK", "curr start from game center:" +
                        U8SpecialInterface
                                .getInstance().isFromGameCenter(activity));
            }

            @Override
            public void onLoginResult(int code, UToken token) {
                // Only codes 4 and 5 are forwarded; any other login code is dropped without a
                // message to Unity.
                switch (code) {
                    case 4:
                        // 登录成功
                        if (token != null) {
                            Log.i("U8SDK LOGIN", token.toString());
                        }
                        // The raw SDK code, here 4, becomes the message code rather than
                        // StatusCode_Success, so Unity must check for the same values.
                        U8SdkCallback.callback(U8SdkCallback.CALLBACKTYPE_LOGIN, code, token);
                        break;
                    case 5:
                        // 登录失败
                        Log.d("U8SDK", "login failed from sdk.");
                        // Data falls back to a fixed failure text when the token or its extension
                        // is null.
                        U8SdkCallback.callback(U8SdkCallback.CALLBACKTYPE_LOGIN, code,
                                token != null && token.getExtension() != null ? token.getExtension() : "登录失败");
                        break;
                }
            }

            @Override
            public void onLogout() {
                // Posted to the main thread through the SDK before sending.
                U8SDK.getInstance().runOnMainThread(() -> {
                    U8SdkCallback.callback(U8SdkCallback.CALLBACKTYPE_LOGOUT, U8SdkCallback.StatusCode_Success,
                            "user logout");
                });
            }

            @Override
            public void onPayResult(int code, String msg) {
                // 支付结果回调
                Log.d("U8SDK", "pay result. code:" + code + ";msg:" + msg);
                // The SDK's pay code is forwarded unchanged, with msg as data.
                U8SdkCallback.callback(U8SdkCallback.CALLBACKTYPE_PAY, code, msg);
            }

            @Override
            public void onProductQueryResult(List<ProductQueryResult> queryResults) {
                Log.d("U8SDK", "product query result:" + queryResults.size());
                U8SdkCallback
                        .callback(U8SdkCallback.CALLBACKTYPE_PRODUCTQUERY, U8SdkCallback.StatusCode_Success,
                                queryResults);
            }

            // Real-name, generic onResult and single-pay results are only logged or ignored;
            // nothing reaches Unity for them.
            @Override
            public void onRealnameResult(URealNameInfo realNameInfo) {
            }

            @Override
            public void onRedeemGiftResult(int code, String msg) {
                Log.d("U8SDK", "onRedeemGiftResult: " + code + ", " + msg);
                U8SdkCallback.callback(U8SdkCallback.CALLBACKTYPE_REDEEMGIFT, code, msg);
            }

            @Override
            public void onResult(int code, String msg) {

            }

            @Override
            public void onSinglePayResult(int code, U8Order u8Order) {
                Log.d("U8SDK", "single pay callback. code:" + code);
            }

            @Override
            public void onSwitchAccount(UToken token) {
                // A null token is reported as StatusCode_Failed with a text payload instead of
                // token data.
                if (token != null) {
                    U8SdkCallback
                            .callback(U8SdkCallback.CALLBACKTYPE_SWITCHACCOUNT, U8SdkCallback.StatusCode_Success,
                                    token);
                } else {
                    U8SdkCallback
                            .callback(U8SdkCallback.CALLBACKTYPE_SWITCHACCOUNT, U8SdkCallback.StatusCode_Failed,
                                    "switch account null data");
                }
            }
        });
    }

    public static void login() {
        // Runs the login call on the stored activity's UI thread, passing the SDK's own context
        // rather than that activity.
        sharedInstance.mainActivity.runOnUiThread(() -> U8Platform.getInstance().login(U8SDK.getInstance().getContext()));
    }

    public static void logout() {
        U8Platform.getInstance().logout();
    }

    public static void pay(int BuyNum, int Price, String ProductId, String ProductName, String ProductDesc,
            String RoleId,
            int RoleLevel, String RoleName, String ServerId, String ServerName, String Extension,
            String ChannelOrderId) {
        // Copies each argument into PayParams one to one, except vip, which is fixed to "1"; the
        // outcome arrives later through onPayResult.
        PayParams payParams = new PayParams();
        payParams.setBuyNum(BuyNum);
        payParams.setExtension(Extension);
        payParams.setPrice(Price);
        payParams.setProductId(ProductId);
        payParams.setProductName(ProductName);
        payParams.setProductDesc(ProductDesc);
        payParams.setRoleId(RoleId);
        payParams.setRoleLevel(RoleLevel);
        payParams.setRoleName(RoleName);
        payParams.setServerId(ServerId);
        payParams.setServerName(ServerName);
        payParams.setVip("1");
        payParams.setChannelOrderID(ChannelOrderId);
        U8Platform.getInstance().pay(sharedInstance.mainActivity, payParams);
    }

    public static void redeemGift(String area, String userId, String roleId, String cardPassword) {
        U8Platform.getInstance().redeemGift(area, userId, roleId, cardPassword);
    }

    public static void showAccountCenter() {
        U8Platform.getInstance().showAccountCenter();
    }

    public static void showTaptapForum() {
        U8Platform.getInstance().doMethod("showTaptapForum", null);
    }

    public static void submitCreateRoleData(String RoleId, String RoleName, int ServerId, String ServerName) {
        // Differs from submitEnterGameData in dataType (2 here, 3 there) and in also sending
        // creation time and server fields.
        UserExtraData data = new UserExtraData();
        data.setDataType(2);
        // Creation time is in whole seconds: 12,345 ms since the epoch becomes 12.
        data.setRoleCreateTime(System.currentTimeMillis() / 1000);
        data.setRoleID(RoleId);
        data.setRoleName(RoleName);
        data.setServerID(ServerId);
        data.setServerName(ServerName);
        U8Platform.getInstance().submitExtraData(data);
    }

    public static void submitEnterGameData(String RoleId, String RoleName) {
        UserExtraData data = new UserExtraData();
        data.setDataType(3);
        data.setRoleID(RoleId);
        data.setRoleName(RoleName);
        U8Platform.getInstance().submitExtraData(data);
    }

}
