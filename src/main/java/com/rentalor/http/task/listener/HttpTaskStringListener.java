/*
 * String listener with a cache hook that declines by default.
 */
package com.rentalor.http.task.listener;

public abstract class HttpTaskStringListener<T> extends HttpTaskListener<String, T> {

    /**
     * 是否缓存
     */
    public boolean onTaskSaveCache(T t) {
        return false;
    }
}
