/*
 * Null-tolerant string checks: null to empty, empty and blank tests, and mainland mobile number
 * matching.
 */
package com.rentalor.util;

import java.util.regex.Pattern;

/**
 * 描述：文本工具
 */
public class TextUtil {
    /** 中国大陆11位手机号 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** null转为"" */
    public static String filterNull(String s) {
        return s == null ? "" : s;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** 去掉首尾空白后为空 */
    public static boolean isEmptyTrim(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isMobile(String s) {
        // Matches exactly 11 digits that start with 1 followed by a digit from 3 to 9; null gives
        // false.
        return s != null && MOBILE.matcher(s).matches();
    }
}
