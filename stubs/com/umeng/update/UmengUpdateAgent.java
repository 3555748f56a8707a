/* Stand-in for the Umeng update SDK's com.umeng.update.UmengUpdateAgent: there is never a newer
 * version. update() posts to the main looper a call of the listener set by then (so one set right
 * after update() gets it) with status NO_UPDATE; the listener is used once and then dropped, so a
 * stale one (e.g. of a screen from an earlier test) is never called by a later update(). */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	public static final int NO_UPDATE = 1;

	private static UmengUpdateListener sListener;
	/** number of update checks asked for */
	public static int sUpdateCount;

	public static void update(Context context) {
		sUpdateCount++;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UmengUpdateListener listener = sListener;
				sListener = null;
				if (listener != null) listener.onUpdateReturned(NO_UPDATE, null);
			}
		});
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
	}

	/** Never reached: no update is ever offered. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
