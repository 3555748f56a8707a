/*
 * Builds a GwxBaseDialog whose panel holds a title text over a ListView of strings backed by an
 * ArrayAdapter. Each tap is forwarded to the caller's OnDialogItemClickListener together with this
 * dialog, so the listener decides what to do with it.
 */
package com.dalnevex.student.dialog;

import java.util.List;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalnevex.lib.dialog.GwxBaseDialog;

/**
 * A titled list of texts; a tap hands the dialog and the item's position to the listener.
 */
public class ListDialog extends GwxBaseDialog {

	public interface OnDialogItemClickListener {
		void onDialogItemClick(Dialog dialog, int position);
	}

	public ListDialog(Context context, String title, List<String> items, final OnDialogItemClickListener l) {
		super(context);
		LinearLayout panel = newPanel();
		addText(panel, title);
		ListView lv = new ListView(context);
		lv.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// l is dereferenced on every tap, so it has to be non-null; the dialog is not
				// dismissed here, which leaves closing to the listener.
				l.onDialogItemClick(ListDialog.this, position);
			}
		});
		panel.addView(lv);
		setContentView(panel);
		setCanceledOnTouchOutside(true);
	}
}
