/* Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.PushMessageReceiver. A broadcast with the
 * action ACTION_RECEIVE_MESSAGE (or com.xiaomi.mipush.ERROR) reaches the subclass registered in the
 * manifest for it: an extra EXTRA_MESSAGE (a MiPushMessage) becomes onReceiveMessage, an extra
 * EXTRA_COMMAND (a MiPushCommandMessage) becomes onCommandResult. */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	public static final String EXTRA_MESSAGE = "mipush_message";
	public static final String EXTRA_COMMAND = "mipush_command";

	@Override
	public final void onReceive(Context context, Intent intent) {
		Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
		if (message instanceof MiPushMessage) onReceiveMessage(context, (MiPushMessage) message);
		Object command = intent.getSerializableExtra(EXTRA_COMMAND);
		if (command instanceof MiPushCommandMessage) onCommandResult(context, (MiPushCommandMessage) command);
	}

	public void onReceiveMessage(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}
}
