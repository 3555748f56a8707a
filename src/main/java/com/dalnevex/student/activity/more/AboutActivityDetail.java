package com.dalnevex.student.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalor.util.AppInfoUtil;
import com.dalnevex.lib.activity.GwxActivity;
import com.dalnevex.student.R;

public class AboutActivityDetail extends GwxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_more_about_detail);
	}

	@Override
	protected void initData() {}

	@Override
	protected void initTitleView() {
		addTitleMiddleTextViewWithBack(R.string.about_us);
	}

	@Override
	protected void initContentView() {
		// Any exception thrown while setting the logo is swallowed, so the version text and the
		// long-press listener are still set up.
		try {
			((ImageView) findViewById(R.id.ivLogo)).setImageResource(R.drawable.ic_logo_about);
		} catch (Exception e) {}
		TextView tv = (TextView) findViewById(R.id.tvVersion);
		tv.setText(getString(R.string.fmt_version, AppInfoUtil.getVersionName()));
		findViewById(R.id.tvCopyRight).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showToast(AppInfoUtil.getChannelName());
				// Returning true consumes the long press, so no click is delivered afterwards.
				return true;
			}
		});
	}

	public static void startActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, AboutActivityDetail.class);
		activity.startActivity(intent);
	}
}
