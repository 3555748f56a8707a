/*
 * Displays a static FAQ page: the title bar has a back button and one text view is filled from the
 * faq_text string resource. There is no data to load, so initData is empty.
 */
package com.dalnevex.student.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dalnevex.lib.activity.GwxActivity;
import com.dalnevex.student.R;

public class FAQActivity extends GwxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_more_faq);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initTitleView() {
		addTitleMiddleTextViewWithBack(R.string.faq);
	}

	@Override
	protected void initContentView() {
		TextView tvFaq = (TextView) findViewById(R.id.tvFaq);
		tvFaq.setText(getString(R.string.faq_text));
	}

	public static void startActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, FAQActivity.class);
		activity.startActivity(intent);
	}
}
