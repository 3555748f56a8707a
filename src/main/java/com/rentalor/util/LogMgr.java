/*
 * Wraps android.util.Log behind a global switch that starts on; after turnOff, d, i and w output
 * nothing. Messages pass through String.valueOf, so null prints as "null".
 */
package com.rentalor.util;

import android.util.Log;

/**
 * 描述：日志管理，关闭后不再输出
 */
public class LogMgr {
    private static String sMainTag = "rentalor";
    private static boolean sDebug = true;

    public static void setMainTag(String tag) {
        sMainTag = tag;
    }

    public static void turnOff() {
        sDebug = false;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void d(String msg) {
        if (sDebug) Log.d(sMainTag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        // The tagged variant joins the main tag and the given tag with a hyphen.
        if (sDebug) Log.d(sMainTag + "-" + tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (sDebug) Log.i(sMainTag, String.valueOf(msg));
    }

    public static void w(String msg) {
        if (sDebug) Log.w(sMainTag, String.valueOf(msg));
    }

}
