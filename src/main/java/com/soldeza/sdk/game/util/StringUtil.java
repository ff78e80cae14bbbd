package com.soldeza.sdk.game.util;

public class StringUtil {

    public static boolean isEmptyOrNull(String str) {
        return str == null || str.length() == 0;
    }
}
