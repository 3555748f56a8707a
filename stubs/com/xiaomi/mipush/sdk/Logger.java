/* Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.Logger: keeps the logger MiPushClient
 * writes its calls to. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
	static LoggerInterface sLogger;

	public static void setLogger(Context context, LoggerInterface logger) {
		sLogger = logger;
		if (logger != null) logger.setTag(context.getPackageName());
	}

	static void log(String content) {
		if (sLogger != null) sLogger.log(content);
	}
}
