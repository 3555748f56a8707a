package com.rentalor.context;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import java.io.File;

/**
 * 描述：应用基类，保存全局Context供各工具类使用，并记下栈顶界面和前后台状态
 */
public class ExApplication extends Application {
    private static ExApplication sInstance;
    /** 最后onResume的界面（相对包名的短类名） */
    private static String sTopActivity = "";
    /** 已onStart未onStop的界面数 */
    private static int sStartedCount;

    @Override
    public void onCreate() {
        sInstance = this;
        sTopActivity = "";
        sStartedCount = 0;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {
            }

            public void onActivityStarted(Activity a) {
                sStartedCount++;
            }

            public void onActivityResumed(Activity a) {
                sTopActivity = new ComponentName(a, a.getClass()).getShortClassName();
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
                sStartedCount--;
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            public void onActivityDestroyed(Activity a) {
            }
        });
        super.onCreate();
    }

    public static Context getContext() {
        return sInstance;
    }

    public static Resources getExResources() {
        return sInstance.getResources();
    }

    /** 缓存目录下的子目录（已创建），返回绝对路径 */
    public static String getAppCacheSubDir(String name) {
        File dir = new File(sInstance.getCacheDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** 栈顶界面的短类名，如".activity.main.MainActivity"，还没有界面时为"" */
    public static String getTopActivityName() {
        return sTopActivity;
    }

    /** 是否有界面在前台 */
    public static boolean isForeground() {
        return sStartedCount > 0;
    }
}
