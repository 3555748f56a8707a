/*
 * Turns an HttpTaskResponse result into two simpler callbacks: onTaskResult with the unwrapped
 * data, or onTaskFailed with a code and info text. The single-argument failure hook forwards here
 * with empty info.
 */
package com.rentalor.http.task.listener;

import com.rentalor.http.resp.HttpTaskResponse;

/**
 *
 * 返回包含头部信息时实现类
 */
public abstract class HttpTaskStringListenerBase<T> extends HttpTaskStringListener<HttpTaskResponse<T>> {

    public abstract void onTaskResult(T result);

    public abstract void onTaskFailed(int failedCode, String info);

    @Override
    public void onTaskSuccess(HttpTaskResponse<T> resp) {
        // A null response, or a successful one with null data, is reported as a parse error rather
        // than passed on.
        if (resp == null) {
            onTaskFailed(TASK_FAILED_RESPONSE_PARSE_ERROR, "");
            return;
        }

        if (resp.isSuccess()) {
            if (resp.getData() == null) {
                onTaskFailed(TASK_FAILED_RESPONSE_PARSE_ERROR, "");
            } else {
                onTaskResult(resp.getData());
            }
        } else {
            // Only a failure that is not parse-broken forwards the response's own status and info,
            // so a status of 500 reaches onTaskFailed(500, info) unchanged.
            if (resp.isParseBroken()) {
                onTaskFailed(TASK_FAILED_RESPONSE_PARSE_ERROR, "");
            } else {
                onTaskFailed(resp.getStatus(), resp.getInfo());
            }
        }
    }

    @Override
    public boolean onTaskSaveCache(HttpTaskResponse<T> resp) {
        return false;
    }

    @Override
    public void onTaskFailed(int failedCode) {
        onTaskFailed(failedCode, "");
    }

}
