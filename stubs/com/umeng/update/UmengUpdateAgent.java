/* Stand-in for the Umeng update SDK's com.umeng.update.UmengUpdateAgent. Its update service publishes
 * the newest version through the system property umeng.update.latest, "versionCode,versionName,apk
 * address" (unset: nothing published). update() compares that with the installed versionCode and posts
 * to the main looper the answer: to the listener set by then (so one set right after update() gets it),
 * status 0 with the newer version or 1 with none, the listener then being dropped so that a stale one is
 * never called by a later update(); with no listener set, a newer version shows the update dialog when
 * auto popup is on. */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	public static final String LATEST_PROPERTY = "umeng.update.latest";
	public static final int HAS_UPDATE = 0;
	public static final int NO_UPDATE = 1;

	private static UmengUpdateListener sListener;
	private static boolean sAutoPopup = true;

	public static void update(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UpdateResponse newer = newerVersion(context);
				UmengUpdateListener listener = sListener;
				sListener = null;
				if (listener != null) {
					listener.onUpdateReturned(newer != null ? HAS_UPDATE : NO_UPDATE, newer);
				} else if (newer != null && sAutoPopup) {
					showUpdateDialog(context, newer);
				}
			}
		});
	}

	/** The published version when its versionCode is above the installed app's, else null. */
	private static UpdateResponse newerVersion(Context context) {
		String latest = System.getProperty(LATEST_PROPERTY);
		if (latest == null) return null;
		String[] parts = latest.split(",", 3);
		try {
			int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			int code = Integer.parseInt(parts[0].trim());
			return code > installed ? new UpdateResponse(parts[1].trim(), parts[2].trim()) : null;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		sAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
	}

	/** A dialog naming the new version; its confirm opens the apk address. */
	public static void showUpdateDialog(final Context context, final UpdateResponse response) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage("最新版本：" + response.versionName)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.apkUrl)));
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
