package com.rentalor.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.rentalor.context.ExApplication;

/**
 * 描述：Activity相关工具
 */
public class ActivityUtil {

    /** 直接拨打电话，失败返回false */
    public static boolean startCallPhoneActivity(String phone) {
        return startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)), true);
    }

    /** 用系统打开一个地址 */
    public static void startUriActivity(String uri, boolean newTask) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TextUtil.filterNull(uri))), newTask);
    }

    private static boolean startActivity(Intent intent, boolean newTask) {
        try {
            if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ExApplication.getContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            if (LogMgr.isDebug()) e.printStackTrace();
            return false;
        }
    }

    /** 栈顶Activity的短类名（如".activity.main.MainActivity"），没有时为"" */
    public static String getTopActity(Context context) {
        return ExApplication.getTopActivityName();
    }
}
