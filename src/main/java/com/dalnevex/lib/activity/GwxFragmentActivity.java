/*
 * Gives support FragmentActivity screens ExFragmentActivity's behaviour plus onUmengEvent, which
 * reports to UmengAgent only once it is turned on.
 */
package com.dalnevex.lib.activity;

import com.dalnevex.lib.umeng.UmengAgent;
import com.rentalor.activity.ExFragmentActivity;

/**
 * GwxActivity's twin on the support FragmentActivity.
 */
public abstract class GwxFragmentActivity extends ExFragmentActivity {

	protected void onUmengEvent(String eventId) {
		UmengAgent.onEvent(this, eventId);
	}
}
