/*
 * Static factories for the app's dialogs, each wrapping a constructor. The address list dialog
 * takes its title from the ofen_address string resource and is returned as a plain Dialog.
 */
package com.dalnevex.student.util;

import java.util.List;

import android.app.Activity;
import android.app.Dialog;

import com.dalnevex.lib.dialog.GwxBaseDialog.OnGwxDialogClickListener;
import com.dalnevex.student.R;
import com.dalnevex.student.dialog.AddressDialog;
import com.dalnevex.student.dialog.ListDialog;
import com.dalnevex.student.dialog.ShareDialog;

public class DialogUtil {

	/**
	 * onDelete labels the delete button, onSetDefault the set-as-default one.
	 */
	public static AddressDialog getAddressSetDefDialog(Activity activity, OnGwxDialogClickListener onDelete,
			OnGwxDialogClickListener onSetDefault) {
		return new AddressDialog(activity, onDelete, onSetDefault);
	}

	/**
	 * onCancel runs on the cancel button.
	 */
	public static ShareDialog getShareDialog(Activity activity, int shareType, OnGwxDialogClickListener onCancel) {
		return new ShareDialog(activity, shareType, onCancel);
	}

	public static Dialog getUserAddressListDialog(Activity activity, List<String> items,
			ListDialog.OnDialogItemClickListener l) {
		// The listener receives the dialog and the tapped position, so the caller maps that
		// position back into items.
		return new ListDialog(activity, activity.getString(R.string.ofen_address), items, l);
	}
}
