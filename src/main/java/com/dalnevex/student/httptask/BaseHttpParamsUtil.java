/*
 * Static base for the request builders: newGet, newPost and newUpload each prefix the path with
 * the server address and then add the tracking id, so every subclass request built through them
 * carries both.
 */
package com.dalnevex.student.httptask;

import android.text.TextUtils;

import com.rentalor.context.ExApplication;
import com.rentalor.http.params.HttpTaskParams;
import com.dalnevex.student.R;

/**
 * 请求参数的公共部分：服务器地址（R.string.server_url）和每个请求都带的用户标识 track_user_id。
 */
public class BaseHttpParamsUtil {

	/**
	 * Process-wide value that addTrack reads each time a request is built; changing it affects
	 * only requests created afterwards.
	 */
	private static String sTrackUserId;

	/**
	 * null 或空串时不再附带用户标识
	 */
	public static void setTrackUserId(String userId) {
		sTrackUserId = userId;
	}

	protected static String getUrl(String path) {
		return ExApplication.getContext().getString(R.string.server_url) + path;
	}

	protected static HttpTaskParams newGet(String path) {
		return addTrack(HttpTaskParams.newGet(getUrl(path)));
	}

	protected static HttpTaskParams newPost(String path) {
		return addTrack(HttpTaskParams.newPost(getUrl(path)));
	}

	protected static HttpTaskParams newUpload(String path) {
		return addTrack(HttpTaskParams.newUpload(getUrl(path)));
	}

	private static HttpTaskParams addTrack(HttpTaskParams htp) {
		if (!TextUtils.isEmpty(sTrackUserId)) {
			htp.addParam("track_user_id", sTrackUserId);
		}
		return htp;
	}
}
