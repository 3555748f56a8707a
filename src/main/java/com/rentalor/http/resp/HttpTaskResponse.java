/*
 * Contract for a parsed HTTP task reply: success, failure or parse-broken flags, a status code,
 * info text and typed data.
 */
package com.rentalor.http.resp;

public interface HttpTaskResponse<T> {
    /**
     * 是否返回成功
     */
    boolean isSuccess();

    /**
     * 是否返回失败
     */
    boolean isFailed();

    /**
     * 数据解析错误
     */
    boolean isParseBroken();

    /**
     * 获取状态
     */
    int getStatus();

    /**
     * @return 错误等提示信息
     */
    String getInfo();

    T getData();
}
