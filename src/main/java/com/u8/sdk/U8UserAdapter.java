/*
 * Abstract only so that isSupportMethod is left to the channel; showAccountCenter answers false
 * unless overridden. U8SDK.init keeps the instance built from U8_USER_PLUGIN.
 */
package com.u8.sdk;

/**
 * The user plugin (login and account): a channel overrides what it supports and says so in
 * isSupportMethod. The defaults do nothing.
 */
public abstract class U8UserAdapter implements IPlugin {

    public void login() {
    }

    public void switchLogin() {
    }

    public void logout() {
    }

    /**
     * Returns whether an account center was shown.
     */
    public boolean showAccountCenter() {
        return false;
    }
}
