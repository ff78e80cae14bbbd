/*
 * Holds one saved account as three strings that are set once in the constructor and never changed,
 * since there are no setters.
 */
package com.soldeza.sdk.game.util;

/**
 * 一个保存的账号：账号名、密码（验证码登录的账号为 "null"）、类型（"3" 为手机号账号）。
 */
public class UserInfo {

    private String user;
    private String password;
    private String type;

    /**
     * Each value, null included, is stored exactly as given; nothing here checks the type.
     */
    public UserInfo(String user, String password, String type) {
        this.user = user;
        this.password = password;
        this.type = type;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getType() {
        return type;
    }
}
