/*
 * Reads a whole text asset through the application context into one string, returning an empty
 * string if opening or reading fails.
 */
package com.rentalor.util;

import com.rentalor.context.ExApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 描述：Assets工具类
 */
public class AssetsUtil {
    /**
     * 取得Assets文件内容
     *
     * @param fileName Assets资源文件名称
     */
    public static String getText(String fileName) {
        String ret = "";
        BufferedReader mBufferedReader = null;
        try {
            mBufferedReader = new BufferedReader(new InputStreamReader(ExApplication.getContext().getAssets().open(fileName)));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = mBufferedReader.readLine()) != null) {
                // readLine strips line breaks and none are added back, so an asset holding "a\nb"
                // comes back as "ab".
                sb.append(line);
            }
            ret = sb.toString();
        } catch (Exception ex) {
            if (LogMgr.isDebug())
                ex.printStackTrace();
        } finally {
            // This runs in finally on both the success and exception paths; the reader is still
            // null if opening the asset failed.
            IOUtil.closeReader(mBufferedReader);
        }
        return ret;
    }
}
