package com.soldeza.sdk.game.util;

/**
 * SDK 的全局数据：游戏参数、设备标识、当前会话、支付与账号中心的中间数据，以及广播的 action。
 */
public class Constants {

    // 广播 action
    public static final String LOGIN_SUCCESS = "com.soldeza.sdk.game.LOGIN_SUCCESS";
    public static final String LOGIN_OUT = "com.soldeza.sdk.game.LOGIN_OUT";
    public static final String LOGIN_FAIL = "com.soldeza.sdk.game.LOGIN_FAIL";
    public static final String Exit = "com.soldeza.sdk.game.EXIT";
    public static final String PAY_SUCCESS = "com.soldeza.sdk.game.PAY_SUCCESS";
    public static final String PAY_ERROR = "com.soldeza.sdk.game.PAY_ERROR";
    public static final String INIT_SUCCESS = "com.soldeza.sdk.game.INIT_SUCCESS";
    public static final String AGREEMENT_SURE = "com.soldeza.sdk.game.AGREEMENT_SURE";
    public static final String AGREEMENT_DECLINE = "com.soldeza.sdk.game.AGREEMENT_DECLINE";
    public static final String WX_PAY_SUCCESS = "com.soldeza.sdk.game.WX_PAY_SUCCESS";

    // 游戏参数（清单 meta-data 与设置）
    public static String TFYAPPSDKGameID = "";
    public static String TFYAPPSDKAppID = "";
    public static String TFYAPPSDKAgent = "";
    public static String SignKey = "";

    // 设备标识
    public static String TFYuuid = "";
    public static String XF_androidID = "";
    public static String XF_imeiID = "";
    public static String XF_oaidID = "";

    // 当前会话
    public static String TFYuserid = "";
    public static String TFYToken = "";
    public static String Loginid = "";
    public static String IS_Bind_mobile = "";
    public static String is_kid_banned = "";
    /** 登录状态：1 已登录，2 未登录（需重新登录），3 切换账号 */
    public static int TFYBJ = 0;
    /** 登录弹框已打开过 */
    public static int TFYTanChuan = 0;

    // 协议与网页
    public static String text_license = "";
    public static String text_privacy = "";
    public static String webView_URL = "";

    // 账号中心
    public static String manage_type = "";
    public static String manage_authToken = "";
    public static String curAccount = "";
    public static String curPassword = "";
    public static String curPhone = "";
    public static String curPhoneShow = "";
    public static String real_name = "";
    public static String real_id = "";
    public static boolean is_qq = false;
    public static boolean is_wx = false;
    public static boolean is_mi = false;

    // 支付
    public static String sUserId = "";
    public static String sKey = "";
    public static String sOrderId = "";
    public static String wxOrderId = "";
    public static String sProductid = "";
    public static String sProductname = "";
    public static String afAmount = "";

    /** 登录数据（tfy_name、tfy_pwd、tfy_type 等）所在的 SharedPreferences 名 */
    public static String getLoginDataKey() {
        return "tfy_login_data";
    }
}
