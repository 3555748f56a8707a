/*
 * Quietly closes Closeables: null is skipped and any exception thrown by close is swallowed.
 */
package com.rentalor.util;

import java.io.Closeable;
import java.io.Reader;

/**
 * 描述：IO工具，安静关闭
 */
public class IOUtil {

    public static void closeReader(Reader r) {
        closeStream(r);
    }

    public static void closeStream(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
    }
}
