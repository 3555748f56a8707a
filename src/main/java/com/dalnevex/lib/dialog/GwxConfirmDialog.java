package com.dalnevex.lib.dialog;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A message with cancel and confirm buttons. Cancel dismisses; confirm hands the dialog to the
 * listener, which dismisses it.
 */
public class GwxConfirmDialog extends GwxBaseDialog {

	public GwxConfirmDialog(Context context, CharSequence msg, OnGwxDialogClickListener onConfirm) {
		super(context);
		LinearLayout panel = newPanel();
		addText(panel, msg).setPadding(dp(20), dp(24), dp(20), dp(24));
		LinearLayout buttons = new LinearLayout(context);
		addButton(buttons, "取消", null);
		addButton(buttons, "确定", onConfirm);
		panel.addView(buttons);
		setContentView(panel);
	}
}
