/*
 * Dialog with a title text, a horizontal ProgressBar and a detail text. All three are created in
 * the constructor and kept in fields, so the setters can update them while the dialog stays open.
 */
package com.dalnevex.student.dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnevex.lib.dialog.GwxBaseDialog;

/**
 * A title, a horizontal progress bar and a detail text such as "2/5".
 */
public class ProgressDialog extends GwxBaseDialog {
	private TextView mTvTitle;
	private ProgressBar mProgressBar;
	private TextView mTvDetailProgress;

	public ProgressDialog(Context context) {
		super(context);
		LinearLayout panel = newPanel();
		mTvTitle = addText(panel, "");
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setPadding(dp(16), 0, dp(16), 0);
		panel.addView(mProgressBar);
		mTvDetailProgress = addText(panel, "");
		setContentView(panel);
	}

	public void setTvTitle(String title) {
		mTvTitle.setText(title);
	}

	public void setProgress(int done, int total) {
		// Max is set first because ProgressBar clamps progress to the current max; (2, 5) then
		// fills two fifths of the bar. The detail text is updated separately.
		mProgressBar.setMax(total);
		mProgressBar.setProgress(done);
	}

	public void setTvDetailProgress(String text) {
		mTvDetailProgress.setText(text);
	}
}
