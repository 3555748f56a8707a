/*
 * Sleeps the calling thread and reports whether the wait finished without an exception.
 */
package com.rentalor.util;

/**
 * 描述：线程工具,注意声明
 */
public class ThreadUtil {
    /**
     * 安全SLEEP,不要在UI线程执行该函数
     *
     * @param timeout 超时（ms）
     */
    public static boolean sleep(long timeout) {
        boolean ret = false;
        // Zero or negative timeouts skip sleeping and count as success.
        if (timeout > 0) {
            try {
                Thread.sleep(timeout);
                ret = true;
            } catch (Exception e) {
            }
        } else {
            ret = true;
        }
        return ret;
    }
}
