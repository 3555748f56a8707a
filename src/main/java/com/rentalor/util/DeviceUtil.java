/*
 * Reads device facts through the application context: maximum heap size, screen width in pixels,
 * whether a package is installed, and whether an active connected network exists.
 */
package com.rentalor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rentalor.context.ExApplication;

/**
 * 描述：设备信息
 */
public class DeviceUtil {

    public static long getRuntimeMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    /** 屏幕宽度（px） */
    public static int getScreenWidth() {
        return ExApplication.getExResources().getDisplayMetrics().widthPixels;
    }

    /** 是否安装了某个应用 */
    public static boolean hasApp(String packageName) {
        try {
            return ExApplication.getContext().getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** 是否有可用网络 */
    public static boolean isNetworkEnable() {
        ConnectivityManager cm = (ConnectivityManager) ExApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both lead to false.
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    public static boolean isNetworkDisable() {
        return !isNetworkEnable();
    }
}
