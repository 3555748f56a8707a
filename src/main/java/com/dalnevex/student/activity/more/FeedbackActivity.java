/*
 * Collects feedback text and contact info, checks that both are non-blank and that the network is
 * available, then posts them with the stored user's access token through executeHttpTask, closing
 * the screen on success. The cancel button closes the screen through SoftInputHandler with the
 * feedback field, and the send button runs the checks. A one-shot layout listener stretches the
 * feedback field to the scroll view's height once that height is known.
 */
package com.dalnevex.student.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ScrollView;

import com.rentalor.activity.SoftInputHandler;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.TextUtil;
import com.dalnevex.lib.activity.GwxHttpActivity;
import com.dalnevex.lib.httptask.GwxJsonListener;
import com.dalnevex.student.GwxApp;
import com.dalnevex.student.R;
import com.dalnevex.student.bean.common.Result;
import com.dalnevex.student.bean.user.User;
import com.dalnevex.student.httptask.UserHttpParamsUtil;
import com.dalnevex.student.umeng.UmengEvent;

public class FeedbackActivity extends GwxHttpActivity
		implements
			UmengEvent {
	private EditText mEtFeedback;
	private EditText mEtContactInfo;
	private SoftInputHandler mSoftInputHandler;
	private User mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_more_feedback);
	}

	@Override
	protected void initData() {
		// The user is read once here; its access token is only taken when sending.
		mUser = GwxApp.getCommonPrefs().getUser();
		mSoftInputHandler = new SoftInputHandler(this);
	}

	@Override
	protected void initTitleView() {
		addTitleLeftTextView(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSoftInputHandler.finishActivityBySoftInput(mEtFeedback);
			}
		});
		addTitleMiddleTextView(R.string.feed_back);
		addTitleRightTextView(R.string.send, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFeedback();
			}
		});
	}

	@Override
	protected void initContentView() {
		final ScrollView svFeedbackDiv = (ScrollView) findViewById(R.id.svFeedbackDiv);
		mEtFeedback = (EditText) findViewById(R.id.etFeedback);
		mEtContactInfo = (EditText) findViewById(R.id.etContactInfo);
		svFeedbackDiv.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// The height is zero before the first layout pass, so the listener waits
						// for a non-zero height, sizes the field once, and removes itself so later
						// layout passes leave the field alone.
						if (svFeedbackDiv.getHeight() != 0) {
							mEtFeedback.getLayoutParams().height = svFeedbackDiv.getHeight();
							mEtFeedback.requestLayout();
							svFeedbackDiv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					}
				});
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void sendFeedback() {
		String feedback = mEtFeedback.getText().toString();
		// Trimming makes whitespace-only input count as empty.
		if (feedback != null) {
			feedback = feedback.trim();
		}
		// Checks run in order (feedback, contact, network), and the first one that fails shows its
		// toast and nothing is sent.
		if (TextUtil.isEmpty(feedback)) {
			showToast(R.string.toast_feedback_empty);
		} else {
			String contactInfo = mEtContactInfo.getText().toString();
			if (contactInfo != null) {
				contactInfo = contactInfo.trim();
			}
			if (TextUtil.isEmpty(contactInfo)) {
				showToast(R.string.toast_contact_empty);
			} else if (DeviceUtil.isNetworkDisable()) {
				showToast(R.string.toast_network_error);
			} else {
				onUmengEvent(CLICK_FEED_BACK_SEND);
				mSoftInputHandler.hideSoftInput(mEtFeedback);
				// Uses request id 0. The loading dialog opens in onTaskPre and is dismissed on
				// both success and failure. On failure the screen stays open with the text kept,
				// so the user can send again.
				executeHttpTask(0, UserHttpParamsUtil.getFeedback(feedback, contactInfo,
						mUser.getAccess_token()), new GwxJsonListener<Result>(Result.class) {
					@Override
					public void onTaskPre() {
						showLoadingDialog();
					}
					@Override
					public void onTaskResult(Result result) {
						dismissLoadingDialog();
						showToast(R.string.toast_feedback_success);
						finish();
					}
					@Override
					public void onTaskFailed(int failedCode, String msg) {
						dismissLoadingDialog();
						showToast(R.string.toast_feedback_failed);
					}
				});
			}
		}
	}

	public static void startActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, FeedbackActivity.class);
		activity.startActivity(intent);
	}
}
