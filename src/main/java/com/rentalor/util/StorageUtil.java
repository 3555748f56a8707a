/*
 * Resolves and creates the app's home directory and its pic subdirectory, and every call works out
 * the location again. The name set by setAppHomeDir is used by all later lookups.
 */
package com.rentalor.util;

import android.content.Context;
import android.os.Environment;

import com.rentalor.context.ExApplication;

import java.io.File;

/**
 * 描述：应用目录。主目录在外部存储（可写时）或应用自己的存储下
 */
public class StorageUtil {
    private static String sHomeName = "app";

    /** 设置主目录名，须在其它方法之前调用 */
    public static void setAppHomeDir(String name) {
        sHomeName = name;
    }

    public static File getAppHomeDir() {
        Context c = ExApplication.getContext();
        File home = null;
        // External storage is tried first; if it cannot be created or is not writable, the
        // internal files directory is used instead.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            home = new File(Environment.getExternalStorageDirectory(), sHomeName);
            if (!home.isDirectory() && !home.mkdirs()) home = null;
        }
        if (home == null || !home.canWrite()) {
            home = new File(c.getFilesDir(), sHomeName);
            home.mkdirs();
        }
        return home;
    }

    /** 图片目录（绝对路径，已创建） */
    public static String getAppPicDir() {
        File dir = new File(getAppHomeDir(), "pic");
        // mkdirs does nothing harmful when the directory already exists.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static File getAppPicFile(String fileName) {
        return new File(getAppPicDir(), fileName);
    }
}
