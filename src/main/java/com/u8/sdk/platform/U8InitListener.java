/*
 * U8SDK's onResult, onLoginResult and onLogout call these directly on the thread that reported the
 * result, which isn't necessarily the main thread.
 */
package com.u8.sdk.platform;

import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.U8Order;
import com.u8.sdk.verify.URealNameInfo;
import com.u8.sdk.verify.UToken;

import java.util.List;

/**
 * The game's listener for every SDK result, given to U8Platform.init.
 */
public interface U8InitListener {

    /**
     * Called by U8SDK.onResult for code 1.
     */
    void onInitResult(int code, String msg);

    /** code 4: logged in with token; 5: login failed or cancelled (token null). */
    void onLoginResult(int code, UToken token);

    void onSwitchAccount(UToken token);

    void onLogout();

    /** code 10: paid; 11: pay failed. */
    void onPayResult(int code, String msg);

    void onSinglePayResult(int code, U8Order u8Order);

    void onProductQueryResult(List<ProductQueryResult> queryResults);

    void onRealnameResult(URealNameInfo realNameInfo);

    void onRedeemGiftResult(int code, String msg);

    /**
     * Receives every U8SDK.onResult code other than 1, 5, 10 and 11.
     */
    void onResult(int code, String msg);

    void onDestroy();
}
