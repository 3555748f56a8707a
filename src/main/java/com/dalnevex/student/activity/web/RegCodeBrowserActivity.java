/*
 * Shows a web page like the general browser, but the share action is always offered. Both a
 * title-bar icon and the layout's tvShare view open one lazily built share dialog. URL, title and
 * share fields come from intent extras set by the two static starters. initTitleView must run
 * before initContentView, because the chrome client writes the page title into mTvTitleMidText.
 */
package com.dalnevex.student.activity.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnevex.lib.activity.GwxActivity;
import com.dalnevex.lib.dialog.GwxBaseDialog;
import com.dalnevex.student.R;
import com.dalnevex.student.dialog.ShareDialog;
import com.dalnevex.student.umeng.UmengEvent;
import com.dalnevex.student.util.DialogUtil;

/**
 * @desc	注册码
 */
@SuppressWarnings("deprecation")
public class RegCodeBrowserActivity extends GwxActivity implements UmengEvent{

	private WebView mWebView;
	private ProgressBar mPbLoading;
	
	private ShareDialog mShareDialog;

	/**
	 * If no title was passed, this view is empty and the loaded page's title is written into it.
	 */
	private TextView mTvTitleMidText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web_browser_regcode);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initTitleView() {
		mTvTitleMidText = this.addTitleMiddleTextViewWithBack(getIntent().getStringExtra("title"));
		// The share icon is added unconditionally, without checking for a share link.
		this.addTitleRightImageView(R.drawable.ic_share, 
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						showShareDialog();
						onUmengEvent(CLICK_BANNER_SHARE);
					}
				});
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initContentView() {
		// The tvShare view in the layout opens the same dialog, but unlike the title icon it does
		// not call onUmengEvent.
		this.findViewById(R.id.tvShare).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showShareDialog();
					}
				});
		this.mPbLoading = (ProgressBar) this.findViewById(R.id.pbLoading);
		this.mWebView = (WebView) this.findViewById(R.id.wvBrowser);
		// JavaScript is on. The wide viewport and overview mode fit the page to the screen width,
		// and the zoom controls are available.
		this.mWebView.getSettings().setJavaScriptEnabled(true);
		this.mWebView.getSettings().setSupportZoom(true); 
		this.mWebView.getSettings().setBuiltInZoomControls(true);
		this.mWebView.getSettings().setUseWideViewPort(true); 
		this.mWebView.getSettings().setLoadWithOverviewMode(true);
		this.mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if(!isFinishing()){
					// Only an empty title is replaced, so a caller-supplied title is kept.
					if(mTvTitleMidText.getText().length() == 0){
						mTvTitleMidText.setText(title);
					}
				}
			}
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar drops back to 0, so it shows only while loading.
				if(newProgress < 100){
					mPbLoading.setProgress(newProgress);
				}else{
					mPbLoading.setProgress(0);
				}
			}	
		});
		this.mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});
		this.mWebView.loadUrl(getIntent().getStringExtra("url"));
	}
	
	public void showShareDialog() {
		// Created on first use and kept. Later calls reuse the share values read at that time.
		if (mShareDialog == null) {
			mShareDialog = DialogUtil.getShareDialog(this, ShareDialog.SHARE_TYPE_REGCODE,
					new GwxBaseDialog.OnGwxDialogClickListener() {
						@Override
						public void onClick(GwxBaseDialog dialog) {
							dialog.dismiss();
						}
					});
			mShareDialog.setActivityShareTitle(getIntent().getStringExtra(
					"shareTitle"));
			mShareDialog.setActivityShareText(getIntent().getStringExtra(
					"shareText"));
			mShareDialog.setActivityShareLinkUrl(getIntent().getStringExtra(
					"shareLinkUrl"));
		}
		// Skips show() when the dialog is already visible.
		if(!mShareDialog.isShowing()){
			mShareDialog.show();
		}
	}
	
	public void dismissDialog() {
		// Does nothing when the dialog was never built or is hidden.
		if (mShareDialog != null && mShareDialog.isShowing())
			mShareDialog.dismiss();
	}
	
	/**
	 * 启动可分享浏览器
	 * @param activity
	 * @param url
	 * @param title
	 * @param shareTitle
	 * @param shareText
	 * @param shareLinkUrl
	 */
	public static void startActivity(Activity activity, String url, String title, String shareTitle, String shareText, String shareLinkUrl){
		Intent intent = new Intent();
		intent.setClass(activity, RegCodeBrowserActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.putExtra("shareTitle", shareTitle);
		intent.putExtra("shareText", shareText);
		intent.putExtra("shareLinkUrl", shareLinkUrl);
		activity.startActivity(intent);
	}
	
	/**
	 * Sets no share extras, so a dialog opened after this launch reads null share title, text and
	 * link.
	 */
	public static void startActivityForPush(Context context, String url, String title){
		Intent intent = new Intent();
		intent.setClass(context, RegCodeBrowserActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required when the context passed in is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
}
