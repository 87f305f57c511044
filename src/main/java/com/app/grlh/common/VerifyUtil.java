/*
 * Whole-string regex checks; null always fails.
 */
package com.app.grlh.common;

public class VerifyUtil {
    // 手机号：1开头，第二位3~9，共11位数字
    public static boolean isMobileNO(String mobile) {
        // 13812345678 passes; 12812345678 fails on its second digit.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    // 密码：以字母开头，长度在6~18之间，只能包含字母、数字和下划线
    public static boolean isPassword(String password) {
        // abc123 passes at the minimum length; 1abcdef fails on its first character.
        return password != null && password.matches("[a-zA-Z]\\w{5,17}");
    }
}
