/*
 * Holds one public static address that any code may read or overwrite directly.
 */
package com.soldeza.sdk.game.web;

/**
 * 账号服务器地址：TfyUtil.initView 从设置里的 TFY_SERVER_URL 填入，各页面在其后拼接接口名。
 */
public class AppConfigUse {

    public static String sCommonUrl = "";
}
