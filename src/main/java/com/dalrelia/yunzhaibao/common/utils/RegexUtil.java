/*
 * Matches strings against fixed patterns; null gives false instead of throwing.
 */
package com.dalrelia.yunzhaibao.common.utils;

public class RegexUtil {

    //11位手机号
    public static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    //6-16位数字和字母的组合
    public static boolean isPassword(String password) {
        // The lookaheads reject all digits or all letters; e.g. abc123 passes, while 123456 fails.
        return password != null && password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$");
    }
}
