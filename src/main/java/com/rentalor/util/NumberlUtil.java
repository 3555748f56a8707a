/*
 * Pads 0 to 9 to two digits; negatives and values of 10 and up stay unchanged.
 */
package com.rentalor.util;

/**
 * 描述：数字工具
 */
public class NumberlUtil {

    /** 不足两位前面补0，如 6 得到 "06" */
    public static String getFormatAddZero(int n) {
        return n >= 0 && n < 10 ? "0" + n : String.valueOf(n);
    }
}
