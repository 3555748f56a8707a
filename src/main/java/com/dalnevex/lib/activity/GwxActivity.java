package com.dalnevex.lib.activity;

import com.dalnevex.lib.umeng.UmengAgent;
import com.rentalor.activity.ExActivity;

/**
 * Base of the app's activities: ExActivity's content hooks and title bar, plus analytics events.
 */
public abstract class GwxActivity extends ExActivity {

	protected void onUmengEvent(String eventId) {
		UmengAgent.onEvent(this, eventId);
	}
}
