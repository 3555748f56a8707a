/*
 * Holds one parsed reply: the listener in this package fills it through package-private setters,
 * and callers read status, message and data through HttpTaskResponse.
 */
package com.dalnevex.lib.httptask;

import com.rentalor.http.resp.HttpTaskResponse;

/**
 * 服务器返回的信封 {"status":int,"msg":String,"data":...}，status 为 1 时成功。
 */
public class GwxResponse<T> implements HttpTaskResponse<T> {

	public static final int STATUS_SUCCESS = 1;

	private int status;
	/**
	 * Starts as "" and setMsg maps null to "", so getInfo never returns null.
	 */
	private String msg = "";
	private T data;
	private boolean parseBroken;

	void setStatus(int status) {
		this.status = status;
	}

	void setMsg(String msg) {
		this.msg = msg == null ? "" : msg;
	}

	void setData(T data) {
		this.data = data;
	}

	void setParseBroken(boolean parseBroken) {
		this.parseBroken = parseBroken;
	}

	@Override
	public boolean isSuccess() {
		// A reply counts as successful only when it parsed and its status is exactly 1; 0, 2 or -1
		// all fail.
		return !parseBroken && status == STATUS_SUCCESS;
	}

	@Override
	public boolean isFailed() {
		return !isSuccess();
	}

	@Override
	public boolean isParseBroken() {
		return parseBroken;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public String getInfo() {
		return msg;
	}

	@Override
	public T getData() {
		return data;
	}
}
