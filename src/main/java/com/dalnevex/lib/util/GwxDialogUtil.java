/*
 * Builds the app's dialogs without showing them: confirm dialogs from a string or resource id,
 * optionally as a system alert window, and a plain ProgressDialog.
 */
package com.dalnevex.lib.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;

import com.dalnevex.lib.dialog.GwxBaseDialog.OnGwxDialogClickListener;
import com.dalnevex.lib.dialog.GwxConfirmDialog;

public class GwxDialogUtil {

	public static GwxConfirmDialog getConfirmDialog(Context context, int msgResId, OnGwxDialogClickListener onConfirm) {
		// Resolves the resource to text in the given context, then builds as the String overload
		// does.
		return getConfirmDialog(context, context.getString(msgResId), onConfirm);
	}

	public static GwxConfirmDialog getConfirmDialog(Context context, String msg, OnGwxDialogClickListener onConfirm) {
		return new GwxConfirmDialog(context, msg, onConfirm);
	}

	/**
	 * systemAlert: shown as a system alert window, for a context that is no activity (a push
	 * receiver).
	 */
	@SuppressWarnings("deprecation")
	public static GwxConfirmDialog getConfirmDialog(Context context, int msgResId, OnGwxDialogClickListener onConfirm,
			boolean systemAlert) {
		GwxConfirmDialog dialog = getConfirmDialog(context, msgResId, onConfirm);
		if (systemAlert) {
			// The window type is set here, before the caller shows the dialog; Android requires
			// the system alert window permission for this type.
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		return dialog;
	}

	/**
	 * Not shown here; with cancelable false the back key does not close it, so the caller must
	 * dismiss it.
	 */
	public static Dialog getAndroidProgressDialog(Context context, int msgResId, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(msgResId));
		dialog.setCancelable(cancelable);
		return dialog;
	}
}
