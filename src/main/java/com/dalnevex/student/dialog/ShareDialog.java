/*
 * Bottom sheet that sends a plain-text ACTION_SEND share. The constructor fills the title, text
 * and link only for SHARE_TYPE_APP; for other types they stay null until the setters run. Each
 * target button calls share with a package name, or with null for the chooser, and share reads the
 * stored fields at tap time.
 */
package com.dalnevex.student.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalnevex.lib.dialog.GwxBaseDialog;
import com.dalnevex.lib.umeng.UmengAgent;
import com.dalnevex.student.R;
import com.dalnevex.student.umeng.UmengEvent;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ToastUtil;

/**
 * Shares the app (SHARE_TYPE_APP) or a campaign whose title, text and link the caller sets
 * (SHARE_TYPE_REGCODE). WeChat and Weibo get the system's text share aimed at their app, when it is
 * installed; "更多" offers the system's chooser.
 */
public class ShareDialog extends GwxBaseDialog {
	public static final int SHARE_TYPE_APP = 0;
	public static final int SHARE_TYPE_REGCODE = 1;

	private String mActivityShareTitle;
	private String mActivityShareText;
	private String mActivityShareLinkUrl;

	public ShareDialog(Activity activity, int shareType, OnGwxDialogClickListener onCancel) {
		super(activity);
		if (shareType == SHARE_TYPE_APP) {
			String appName = activity.getString(R.string.app_name);
			mActivityShareTitle = appName;
			mActivityShareText = "我在用「" + appName + "」找老师，推荐给你！";
			mActivityShareLinkUrl = activity.getString(R.string.web_url_http);
		}
		LinearLayout panel = newPanel();
		addText(panel, "分享到");
		LinearLayout targets = new LinearLayout(activity);
		addTarget(targets, "微信", "com.tencent.mm");
		addTarget(targets, "微博", "com.sina.weibo");
		addTarget(targets, "更多", null);
		panel.addView(targets);
		addButton(panel, "取消", onCancel);
		setBottomContentView(panel);
		setCanceledOnTouchOutside(true);
	}

	public void setActivityShareTitle(String title) {
		mActivityShareTitle = title;
	}

	public void setActivityShareText(String text) {
		mActivityShareText = text;
	}

	public void setActivityShareLinkUrl(String linkUrl) {
		mActivityShareLinkUrl = linkUrl;
	}

	private void addTarget(ViewGroup parent, String name, final String pkg) {
		// pkg is final so the anonymous listener can capture it; the dialog argument is ignored.
		addButton(parent, name, new OnGwxDialogClickListener() {
			@Override
			public void onClick(GwxBaseDialog dialog) {
				share(pkg);
			}
		});
	}

	/** pkg null: the chooser. */
	private void share(String pkg) {
		Context context = getContext();
		// The click event is recorded before the install check, so taps on a missing app are
		// counted too.
		UmengAgent.onEvent(context, UmengEvent.CLICK_SELECT_SHARE);
		// The chooser case (pkg null) skips the install check; a missing app shows a toast and
		// leaves the dialog open.
		if (pkg != null && !DeviceUtil.hasApp(pkg)) {
			// Any package other than WeChat's gets the Weibo message.
			if ("com.tencent.mm".equals(pkg)) {
				ToastUtil.showToast(R.string.toast_share_weixin_not_install);
			} else {
				ToastUtil.showToast("未安装微博客户端");
			}
			return;
		}
		// A null text becomes ""; the link is appended after a space only when it is non-empty,
		// e.g. text "hi" with link L gives "hi L", and with no link just "hi".
		String text = mActivityShareText == null ? "" : mActivityShareText;
		if (mActivityShareLinkUrl != null && mActivityShareLinkUrl.length() > 0) {
			text += " " + mActivityShareLinkUrl;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, mActivityShareTitle);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// setPackage limits the send to that app; without a package the intent is wrapped in a
		// chooser titled 分享到.
		if (pkg != null) {
			intent.setPackage(pkg);
		} else {
			intent = Intent.createChooser(intent, "分享到");
		}
		context.startActivity(intent);
		// The dialog closes only after the share intent has been started.
		dismiss();
	}
}
