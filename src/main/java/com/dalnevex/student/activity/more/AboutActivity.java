/*
 * Shows an about screen with a logo, a version line and rows that open the website in the in-app
 * browser, open a detail screen, confirm and place a call, open an email chooser, trigger a Weibo
 * follow, or copy the app name and launch another app. Each row is routed through the single
 * onClick switch by view id, and most rows also record an analytics event. The access token read
 * in initData is needed in initContentView to build the follow component's parameters, so initData
 * must run first.
 */
package com.dalnevex.student.activity.more;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalor.util.ActivityUtil;
import com.rentalor.util.AppInfoUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.ToastUtil;
import com.dalnevex.lib.activity.Constant;
import com.dalnevex.lib.activity.GwxActivity;
import com.dalnevex.lib.dialog.GwxBaseDialog;
import com.dalnevex.lib.util.GwxDialogUtil;
import com.dalnevex.lib.zshare.AccessTokenKeeper;
import com.dalnevex.student.R;
import com.dalnevex.student.activity.web.BrowserActivity;
import com.dalnevex.student.umeng.UmengEvent;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.component.view.AttentionComponentView;
import com.sina.weibo.sdk.exception.WeiboException;

public class AboutActivity extends GwxActivity
		implements
			View.OnClickListener,
			Constant,
			UmengEvent {
	private LinearLayout linWebGWX;
	private LinearLayout linCustomerPhone;
	private LinearLayout linCustomerEmail;
	private FrameLayout frMoreDetail;
	private LinearLayout linWeibo;
	private LinearLayout linWeiXin;
	private AttentionComponentView acAttention;
	/**
	 * Loaded in initData and read when building the follow request parameters.
	 */
	private Oauth2AccessToken mAccessToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_more_about);
	}

	@Override
	protected void initData() {
		mAccessToken = AccessTokenKeeper.readAccessToken(this);
	}

	@Override
	protected void initTitleView() {
		addTitleMiddleTextViewWithBack(R.string.about_us);
	}

	@Override
	protected void initContentView() {
		// Any exception thrown while setting the logo is swallowed, so the remaining views still
		// get wired.
		try {
			((ImageView) findViewById(R.id.ivLogo)).setImageResource(R.drawable.about_gwx_logo136);
		} catch (Exception e) {}
		linWebGWX = (LinearLayout) findViewById(R.id.linWebGWX);
		linCustomerPhone = (LinearLayout) findViewById(R.id.linCustomerPhone);
		linCustomerEmail = (LinearLayout) findViewById(R.id.linCustomerEmail);
		frMoreDetail = (FrameLayout) findViewById(R.id.frMoreDetail);
		linWeibo = (LinearLayout) findViewById(R.id.linWeibo);
		linWeiXin = (LinearLayout) findViewById(R.id.linWeiXin);
		acAttention = (AttentionComponentView) findViewById(R.id.acAttention);
		// The follow component gets the app key, the stored token and the target uid; its auth
		// callbacks are empty, so follow outcomes are not handled here.
		acAttention.setAttentionParam(AttentionComponentView.RequestParam.createRequestParam("YOUR_WEIBO_APP_KEY",
				mAccessToken.getToken(), "YOUR_WEIBO_UID", "", new WeiboAuthListener() {
					@Override
					public void onWeiboException(WeiboException arg0) {}
					@Override
					public void onComplete(Bundle arg0) {}
					@Override
					public void onCancel() {}
				}));

		linWebGWX.setOnClickListener(this);
		linCustomerPhone.setOnClickListener(this);
		linCustomerEmail.setOnClickListener(this);
		frMoreDetail.setOnClickListener(this);
		linWeibo.setOnClickListener(this);
		linWeiXin.setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.tvVersion);
		tv.setText(getString(R.string.fmt_version, AppInfoUtil.getVersionName()));
	}

	public static void startActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, AboutActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * The suppression covers the android.text ClipboardManager used in the copy action.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.frMoreDetail :
				AboutActivityDetail.startActivity(this);
				break;
			case R.id.linWebGWX :
				BrowserActivity.startActivity(this, getResources().getString(
						R.string.web_url_http), "");
				onUmengEvent(CLICK_WEBSITE_VIEW);
				break;
			case R.id.linCustomerPhone :
				// The call starts only after the user confirms, but the event below is recorded as
				// soon as the dialog is shown, whether or not they confirm; the email row works
				// the same way.
				GwxDialogUtil.getConfirmDialog(this, R.string.customer_service_msg,
						new GwxBaseDialog.OnGwxDialogClickListener() {
							@Override
							public void onClick(GwxBaseDialog dialog) {
								// 直接拨打电话
								ActivityUtil
										.startCallPhoneActivity(getResources().getString(
												R.string.customer_service_number));
								dialog.dismiss();
							}
						}).show();
				onUmengEvent(CLICK_TEL_NUMBER);
				break;
			case R.id.linCustomerEmail :
				GwxDialogUtil.getConfirmDialog(this, R.string.dialog_email_msg,
						new GwxBaseDialog.OnGwxDialogClickListener() {
							@Override
							public void onClick(GwxBaseDialog dialog) {
								startSendEmail(getResources().getString(R.string.customer_email_value));
								dialog.dismiss();
							}
						}).show();
				onUmengEvent(CLICK_SERVICE_EMAIL);
				break;
			case R.id.linWeibo :
				// Forwards the row click to the follow component's first child, so the component
				// performs the follow itself; that child must exist.
				acAttention.getChildAt(0).performClick();
				onUmengEvent(CLICK_WEIBO);

				break;
			case R.id.linWeiXin :
				// If the package is absent, a toast is shown and no event is recorded. Otherwise
				// confirming copies the app name to the clipboard, then opens that app's launcher
				// activity in a new task.
				if (!DeviceUtil.hasApp("com.tencent.mm")) {
					ToastUtil.showToast(R.string.toast_share_weixin_not_install);
				} else {
					GwxDialogUtil.getConfirmDialog(AboutActivity.this,
							R.string.dialog_weixin_msg, new GwxBaseDialog.OnGwxDialogClickListener() {
								@Override
								public void onClick(GwxBaseDialog dialog) {
									ClipboardManager cm = (ClipboardManager) AboutActivity.this
											.getSystemService(Context.CLIPBOARD_SERVICE);
									cm.setText(getResources().getString(R.string.app_name));

									Intent intent = new Intent();
									ComponentName cmp = new ComponentName("com.tencent.mm",
											"com.tencent.mm.ui.LauncherUI");
									intent.setAction(Intent.ACTION_MAIN);
									intent.addCategory(Intent.CATEGORY_LAUNCHER);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.setComponent(cmp);
									startActivityForResult(intent, 0);
									dialog.dismiss();
								}
							}).show();
					onUmengEvent(CLICK_WECHAT);

				}
				break;

			default :
				break;
		}

	}

	/**
	 * Sends a plain-text ACTION_SEND through a chooser with the address as the only recipient; no
	 * subject or body is set, so the user picks a mail app and writes the message.
	 */
	public void startSendEmail(String emailAddr) {

		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("text/plain");
		String[] emailReceiver = new String[]{emailAddr};

		email.putExtra(Intent.EXTRA_EMAIL, emailReceiver);
		startActivity(Intent.createChooser(email, ""));

	}

}
