/*
 * Initializes the TFY SDK on construction and delegates login, switch and logout to the SDK
 * singleton. showAccountCenter opens TFY user management and always reports true.
 */
package com.u8.sdk.tfy;

import com.soldeza.sdk.game.util.TfyUtil;
import com.u8.sdk.U8SDK;
import com.u8.sdk.U8UserAdapter;
import com.u8.sdk.utils.Arrays;

public class User extends U8UserAdapter {

    /**
     * queryAntiAddiction is listed here but not overridden in this class.
     */
    private String[] supportedMethods = new String[]{"login", "switchLogin", "logout", "queryAntiAddiction", "showAccountCenter"};

    public User() {
        SDK.getInstance().initSDK();
    }

    @Override
    public void login() {
        SDK.getInstance().login();
    }

    @Override
    public void switchLogin() {
        SDK.getInstance().switchLogin();
    }

    @Override
    public void logout() {
        SDK.getInstance().logout();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public boolean showAccountCenter() {
        TfyUtil.manageUser(U8SDK.getInstance().getContext());
        return true;
    }

}
