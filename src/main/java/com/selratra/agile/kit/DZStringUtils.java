/*
 * String display helpers.
 */
package com.selratra.agile.kit;

/**
 * 【说明】字符串工具
 */
public class DZStringUtils {

    /**
     * 隐藏手机号中间四位，如 13812345678 显示为 138****5678
     */
    public static String hidePhoneNumber(String phone) {
        // Null or under 11 characters is returned unchanged, which keeps both substrings in range.
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
