/* Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.MiPushCommandMessage: the outcome of a
 * command (register, subscribe-topic, ...); result code 0 is success. */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushCommandMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String command;
	private long resultCode;

	public String getCommand() {
		return command;
	}

	public long getResultCode() {
		return resultCode;
	}
}
