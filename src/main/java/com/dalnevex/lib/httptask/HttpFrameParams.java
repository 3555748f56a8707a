/*
 * Pairs a request's parameters with the class its reply data is bound to; for a list reply, the
 * element class.
 */
package com.dalnevex.lib.httptask;

import com.rentalor.http.params.HttpTaskParams;

/**
 * 框架页的一次请求：参数和返回数据的类（列表时为元素的类）。
 */
public class HttpFrameParams {

	private final HttpTaskParams mHttpTaskParams;
	private final Class<?> mClazz;

	public HttpFrameParams(HttpTaskParams htp, Class<?> clazz) {
		mHttpTaskParams = htp;
		mClazz = clazz;
	}

	public HttpTaskParams getHttpTaskParams() {
		return mHttpTaskParams;
	}

	public Class<?> getClazz() {
		return mClazz;
	}
}
