/*
 * Builds the home banner request and a POST that reports details of the device.
 */
package com.dalnevex.student.httptask;

import android.os.Build;
import android.provider.Settings;

import com.rentalor.context.ExApplication;
import com.rentalor.http.params.HttpTaskParams;
import com.rentalor.util.AppInfoUtil;

public class MainHttpParamsUtil extends BaseHttpParamsUtil {

	public static HttpTaskParams getBanner() {
		return newGet("api/main/banner");
	}

	/**
	 * 上报设备信息
	 */
	public static HttpTaskParams getDeviceInfo() {
		HttpTaskParams htp = newPost("api/main/device");
		// Sends ANDROID_ID from Settings.Secure, followed by the device model, the OS release and
		// the app version name from AppInfoUtil, all as plain strings.
		htp.addParam("device_id", Settings.Secure.getString(ExApplication.getContext().getContentResolver(),
				Settings.Secure.ANDROID_ID));
		htp.addParam("model", Build.MODEL);
		htp.addParam("os", Build.VERSION.RELEASE);
		htp.addParam("app_version", AppInfoUtil.getVersionName());
		return htp;
	}
}
