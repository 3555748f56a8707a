package com.rentalor.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.rentalor.context.ExApplication;

/**
 * 描述：应用信息，版本号取自清单
 */
public class AppInfoUtil {

    private static PackageInfo getPackageInfo() throws Exception {
        Context c = ExApplication.getContext();
        return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
    }

    public static String getVersionName() {
        try {
            return getPackageInfo().versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** 版本号（数字的字符串形式） */
    @SuppressWarnings("deprecation")
    public static String getVersionCode() {
        try {
            return String.valueOf(getPackageInfo().versionCode);
        } catch (Exception e) {
            return "1";
        }
    }

    /** 清单meta-data中的渠道名（UMENG_CHANNEL），没有时为"" */
    public static String getChannelName() {
        try {
            Context c = ExApplication.getContext();
            ApplicationInfo ai = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            Object v = ai.metaData == null ? null : ai.metaData.get("UMENG_CHANNEL");
            return v == null ? "" : v.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** 是否有界面在前台 */
    public static boolean isRunningForeground(Context context) {
        return ExApplication.isForeground();
    }
}
