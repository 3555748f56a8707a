/*
 * Collects a phone number for registration, checks it for emptiness, mobile format and network
 * availability, then asks the server to send an SMS code to it. When that request succeeds it
 * opens RegisterSmsActivity with the typed number plus the phaseId and grade extras it was itself
 * started with, so those two values travel down the registration chain. A receiver registered in
 * onCreate and removed in onDestroy closes this screen when the register-success action arrives.
 */
package com.dalnevex.student.activity.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.rentalor.activity.SoftInputHandler;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.dalnevex.lib.activity.GwxHttpActivity;
import com.dalnevex.lib.httptask.GwxJsonListener;
import com.dalnevex.student.R;
import com.dalnevex.student.bean.common.SmsCode;
import com.dalnevex.student.httptask.UserHttpParamsUtil;
import com.dalnevex.student.intent.AppIntent;

public class RegisterPhoneActivity extends GwxHttpActivity {

	private FrameLayout mFlLayoutRoot;
	private EditText mEtPhoneNum;
	private SoftInputHandler mSoftInputHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_register_phone);

		//注册成功，finish
		registerFinishReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterFinishReceiver();
	}

	/**
	 * Normal closes play the slide-out transition; the broadcast receiver below calls
	 * super.finish() instead, which skips this animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_exit_left_in, R.anim.push_exit_right_out);
	}

	@Override
	protected void initData() {
		mSoftInputHandler = new SoftInputHandler(this);
	}

	@Override
	protected void initTitleView() {
		addTitleLeftImageView(R.drawable.ic_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSoftInputHandler.finishActivityBySoftInput(mEtPhoneNum);
			}
		});
		addTitleMiddleTextView(R.string.reg);
	}

	@Override
	protected void initContentView() {
		mFlLayoutRoot = (FrameLayout) findViewById(R.id.flLayoutRoot);

		mEtPhoneNum = (EditText) findViewById(R.id.etPhoneNum);
		mEtPhoneNum.requestFocus();

		findViewById(R.id.tvNext).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNextViewClick();
			}
		});
	}

	/**
	 * Checks run in order: empty, mobile format, network. The first one that fails shows its toast
	 * and stops, so no request is sent for input that fails any check.
	 */
	private void onNextViewClick(){
		if(ViewUtil.checkTextViewEmpty(mEtPhoneNum)){
			ToastUtil.showToast(R.string.toast_phone_num_empty);
		}else{
			String phoneNum = mEtPhoneNum.getText().toString();
			if(!TextUtil.isMobile(phoneNum)){
				ToastUtil.showToast(R.string.toast_phone_num_error);
			}else{
				if(DeviceUtil.isNetworkDisable()){
					ToastUtil.showToast(R.string.toast_network_error);
				}else{
					// Focus moves to the root layout before the keyboard is hidden and the request
					// starts.
					mFlLayoutRoot.requestFocus();

					//隐藏键盘
					mSoftInputHandler.hideSoftInput(mEtPhoneNum);

					//发送注册短信
					executeRegisterSmsCode(phoneNum);
				}
			}
		}
	}

	private void executeRegisterSmsCode(String phoneNum){
		// The loading dialog opened in onTaskPre is dismissed on both the success and the failure
		// path before the result is handled.
		executeHttpTask(0
				, UserHttpParamsUtil.getUserRegisterSmsCode(phoneNum)
				, new GwxJsonListener<SmsCode>(SmsCode.class) {

			@Override
			public void onTaskPre() {
				showLoadingDialog();
			}

			@Override
			public void onTaskResult(SmsCode result) {
				if(LogMgr.isDebug()) LogMgr.d("~~ sms code = " + result.getRand_Code());

				dismissLoadingDialog();
				onSmsCodeResult(result);
			}

			@Override
			public void onTaskFailed(int failedCode, String msg) {
				dismissLoadingDialog();
				onSmsCodeFailed(failedCode, msg);
			}
		});
	}

	private void onSmsCodeResult(SmsCode smsCode){
		// The number is read from the field again here. phaseId and grade are forwarded unchanged
		// from this activity's own intent, so if they were absent they go on as null.
		RegisterSmsActivity.startActivity(this, mEtPhoneNum.getText().toString()
				, getIntent().getStringExtra("phaseId")
				, getIntent().getStringExtra("grade"));
	}

	private void onSmsCodeFailed(int failedCode, String msg){
		// 700004 and 800003 each select their own toast; any other code falls back to the generic
		// SMS failure message.
		if(failedCode == 700004){
			showToast(R.string.toast_phone_num_exists);
		}else if(failedCode == 800003){
			showToast(R.string.toast_sms_code_failed_too_many);
		}else{
			showToast(R.string.toast_sms_code_failed);
		}
	}

	//////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////
	private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Uses the base finish() so the overridden exit animation is not played. The
			// isFinishing check avoids finishing a screen that is already closing.
			if(!isFinishing()) RegisterPhoneActivity.super.finish();
		}
	};
	/**
	 * Exceptions are swallowed so the screen still opens. Unregistering uses the same pattern, so
	 * onDestroy does not throw here even if registration failed.
	 */
	private void registerFinishReceiver(){
		try{
			IntentFilter filter = new IntentFilter();
			filter.addAction(AppIntent.INTENT_ACTION_APP_REGISTER_SUCCESS);
			registerReceiver(mFinishReceiver, filter);
		}catch(Exception e){}
	}

	private void unRegisterFinishReceiver(){
		try{
			unregisterReceiver(mFinishReceiver);
		}catch(Exception e){}
	}
	//////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////

	/**
	 * launch activity
	 * @param activity
	 * @param phaseId 学段id
	 * @param grade 年级
	 */
	public static void startActivity(Activity activity
			, String phaseId
			, String grade){
		// phaseId and grade are stored under the exact keys that onSmsCodeResult reads back and
		// passes to the SMS step.
		Intent intent = new Intent();
		intent.setClass(activity, RegisterPhoneActivity.class);
		intent.putExtra("phaseId", phaseId);
		intent.putExtra("grade", grade);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_enter_right_in, R.anim.push_enter_left_out);
	}

}
