package com.dalnevex.student.dialog;

import android.content.Context;
import android.widget.LinearLayout;

import com.dalnevex.lib.dialog.GwxBaseDialog;

/**
 * The actions on an address that is not the default: delete, set as default, cancel. The caller
 * keeps the address id in the tag.
 */
public class AddressDialog extends GwxBaseDialog {

	public AddressDialog(Context context, OnGwxDialogClickListener onDelete, OnGwxDialogClickListener onSetDefault) {
		super(context);
		LinearLayout panel = newPanel();
		addButton(panel, "删除", onDelete);
		addButton(panel, "设为默认地址", onSetDefault);
		addButton(panel, "取消", null);
		setBottomContentView(panel);
		setCanceledOnTouchOutside(true);
	}
}
