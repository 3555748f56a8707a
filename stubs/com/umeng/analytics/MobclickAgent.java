/* Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent: events are recorded in
 * EVENTS (no network). */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
	/** event ids in the order they were sent */
	public static final List<String> EVENTS = new ArrayList<String>();

	public static void onEvent(Context context, String eventId) {
		EVENTS.add(eventId);
	}
}
