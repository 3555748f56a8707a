package com.dalnevex.lib.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计开关. Events are sent only after turnOn (GwxApp turns it on at start).
 */
public class UmengAgent {

	private static boolean sOn;

	public static void turnOn() {
		sOn = true;
	}

	public static void onEvent(Context context, String eventId) {
		if (sOn) {
			MobclickAgent.onEvent(context, eventId);
		}
	}
}
