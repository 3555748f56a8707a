package com.dalnevex.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the app's dialogs: no window title, a tag the callers keep an id in, and small builders
 * for the dialogs whose views are made in code.
 */
public class GwxBaseDialog extends Dialog {

	/** The dialog hands itself to the listener; the listener dismisses it. */
	public interface OnGwxDialogClickListener {
		void onClick(GwxBaseDialog dialog);
	}

	private Object mTag;

	public GwxBaseDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	public Object getTag() {
		return mTag;
	}

	protected int dp(int dp) {
		return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	/** A white vertical panel. */
	protected LinearLayout newPanel() {
		LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setBackgroundColor(Color.WHITE);
		return ll;
	}

	protected TextView addText(ViewGroup parent, CharSequence text) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTextSize(16);
		tv.setTextColor(Color.DKGRAY);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(dp(16), dp(14), dp(16), dp(14));
		parent.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return tv;
	}

	/** A button row; a null listener just dismisses the dialog. */
	protected TextView addButton(ViewGroup parent, CharSequence text, final OnGwxDialogClickListener l) {
		TextView tv = addText(parent, text);
		tv.setBackgroundResource(android.R.drawable.list_selector_background);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (l == null) {
					dismiss();
				} else {
					l.onClick(GwxBaseDialog.this);
				}
			}
		});
		return tv;
	}

	/** Shows the content full width at the bottom of the screen. */
	protected void setBottomContentView(View v) {
		setContentView(v);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
