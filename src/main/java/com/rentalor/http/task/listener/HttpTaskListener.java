/*
 * Base callback set for an HTTP task, typed by the raw remote data and the converted result.
 * onTaskResponse is the only required hook and must turn raw data into a Result, possibly
 * throwing. Every other hook defaults to doing nothing. The constants give success as zero and the
 * failure kinds as one to eight.
 */
package com.rentalor.http.task.listener;

/**
 * RemoteData is what onTaskResponse receives, and Result is both its return type and what
 * onTaskSuccess receives, so subclasses fix both by choosing the type arguments.
 */
public abstract class HttpTaskListener<RemoteData, Result> {
    /********************
     * 成功代码
     *******************/
    public static final int TASK_SUCCESS = 0;

    /********************
     * 错误代码
     ******************/
    /**
     * 网络请求错误
     */
    public static final int TASK_FAILED_NETWORK_ERROR = 1;

    /**
     * 不存在或无效参数
     */
    public static final int TASK_FAILED_SETPARAMS_ERROR = 2;

    /**
     * 连接超时
     */
    public static final int TASK_FAILED_TIMEOUT_ERROR = 3;

    /**
     * 连接错误
     */
    public static final int TASK_FAILED_CONNECT_ERROR = 4;

    /**
     * 关闭错误
     */
    public static final int TASK_FAILED_SHUTDOWN_ERROR = 5;

    /**
     * 服务器错误
     */
    public static final int TASK_FAILED_SERVER_ERROR = 6;

    /**
     * 客户端错误
     */
    public static final int TASK_FAILED_CLIENT_ERROR = 7;

    /**
     * 响应解析错误
     */
    public static final int TASK_FAILED_RESPONSE_PARSE_ERROR = 8;

    /**
     * 开始任务
     */
    public void onTaskPre() {
    }

    /**
     * 任务执行时远程响应
     */
    public abstract Result onTaskResponse(RemoteData remoteData) throws Exception;

    /**
     * 任务成功
     */
    public void onTaskSuccess(Result result) {
    }

    /**
     * 任务失败
     */
    public void onTaskFailed(int failedCode) {
    }

    /**
     * 任务取消
     */
    public void onTaskAborted() {
    }

}
