/* Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.MiPushClient: no push service; the calls
 * are recorded in static fields that tests read. Pushes are delivered by broadcast, see
 * PushMessageReceiver. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MiPushClient {
	public static final String COMMAND_REGISTER = "register";
	public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";

	/** recorded by registerPush */
	public static String sAppId, sAppKey;
	/** recorded by subscribe, in call order */
	public static final List<String> sTopics = new ArrayList<String>();
	/** recorded by setAlias */
	public static String sAlias;

	public static void registerPush(Context context, String appId, String appKey) {
		sAppId = appId;
		sAppKey = appKey;
		Logger.log("registerPush " + appId);
	}

	public static void subscribe(Context context, String topic, String category) {
		if (!sTopics.contains(topic)) sTopics.add(topic);
		Logger.log("subscribe " + topic);
	}

	public static void setAlias(Context context, String alias, String category) {
		sAlias = alias;
		Logger.log("setAlias " + alias);
	}
}
