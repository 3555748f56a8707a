/*
 * Middle registration step. It shows which number received the SMS code, takes the typed code
 * without checking it, and passes it to RegisterPwdActivity with the phone number, phaseId and
 * grade. A Handler drives a once-per-second countdown in mSmsCodeWaitSecond. While the count is
 * zero or above, the resend link only shows the remaining seconds. Once it drops below zero, a tap
 * requests a new code, and a successful request restarts the countdown. Like the phone step, it
 * closes itself when the register-success action arrives.
 */
package com.dalnevex.student.activity.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentalor.activity.SoftInputHandler;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ViewUtil;
import com.dalnevex.lib.activity.GwxHttpActivity;
import com.dalnevex.lib.httptask.GwxJsonListener;
import com.dalnevex.student.R;
import com.dalnevex.student.bean.common.SmsCode;
import com.dalnevex.student.httptask.UserHttpParamsUtil;
import com.dalnevex.student.intent.AppIntent;

public class RegisterSmsActivity extends GwxHttpActivity{

	private FrameLayout mFlLayoutRoot;
	private EditText mEtSmsCode;
	private TextView mTvSmsCodeWait;

	private String mPhoneNum;

	private SoftInputHandler mSoftInputHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_register_sms);

		//注册成功，finish
		registerFinishReceiver();

		// The first countdown starts right away because the previous screen has already sent a
		// code. The message is handled from the main thread's queue after onCreate returns.
		mHandler.sendEmptyMessage(HANDLER_WHAT_WAIT_SMS_CODE_START);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pending countdown messages are removed only when the activity is really finishing.
		// Pausing without finishing leaves the countdown ticking.
		if(isFinishing()){
			mHandler.removeMessages(HANDLER_WHAT_WAIT_SMS_CODE_START);
			mHandler.removeMessages(HANDLER_WHAT_WAIT_SMS_CODE_MINUS);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterFinishReceiver();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_exit_left_in, R.anim.push_exit_right_out);
	}

	@Override
	protected void initData() {
		mSoftInputHandler = new SoftInputHandler(this);

		// mPhoneNum feeds the description text in initContentView and the resend and next actions,
		// so it must be set before those run.
		mPhoneNum = TextUtil.filterNull(getIntent().getStringExtra("phoneNum"));
	}

	@Override
	protected void initTitleView() {
		addTitleLeftImageView(R.drawable.ic_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSoftInputHandler.finishActivityBySoftInput(mEtSmsCode);
			}
		});
		addTitleMiddleTextView(R.string.reg);
	}

	@Override
	protected void initContentView() {
		mFlLayoutRoot = (FrameLayout) findViewById(R.id.flLayoutRoot);

		TextView tvPhoneNumDesc = (TextView) findViewById(R.id.tvPhoneNumDesc);
		tvPhoneNumDesc.setText(this.getResources().getString(R.string.fmt_phone_num_sms_code, mPhoneNum));

		mEtSmsCode = (EditText) findViewById(R.id.etSmsCode);
		mEtSmsCode.requestFocus();

		mTvSmsCodeWait = (TextView) findViewById(R.id.tvSmsCodeWait);
		mTvSmsCodeWait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSmsCodeWaitViewClick();
			}
		});

		findViewById(R.id.tvNext).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNextViewClick();
			}
		});
	}

	private void onSmsCodeWaitViewClick(){
		//倒计时等待结束
		if(mSmsCodeWaitSecond < 0){
			//检查网络
			if(DeviceUtil.isNetworkDisable()){
				showToast(R.string.toast_network_error);
			}else{
				//重发短信
				mFlLayoutRoot.requestFocus();
				executeRegisterSmsCode(mPhoneNum);
			}
		}
	}

	private void onNextViewClick(){
		if(ViewUtil.checkTextViewEmpty(mEtSmsCode)){
			showToast(R.string.toast_sms_code_empty);
		}else{
			//验证码由服务器在注册时校验
			final String inputSmsCode = mEtSmsCode.getText().toString();
			mFlLayoutRoot.requestFocus();
			//隐藏键盘
			mSoftInputHandler.hideSoftInputPost(mEtSmsCode, new Runnable() {
				@Override
				public void run() {
					//跳转至设置密码页面
					RegisterPwdActivity.startActivity(RegisterSmsActivity.this
							, mPhoneNum
							, inputSmsCode
							, getIntent().getStringExtra("phaseId")
							, getIntent().getStringExtra("grade"));
				}
			});
		}
	}

	//////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////
	private int mSmsCodeWaitSecond = 59; //秒
	private final int HANDLER_WHAT_WAIT_SMS_CODE_START = 0;
	private final int HANDLER_WHAT_WAIT_SMS_CODE_MINUS = 1;

	/**
	 * Created on the main thread, so the ticks run on the UI thread. The isFinishing check stops
	 * both view updates and further rescheduling once the activity is closing.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(!isFinishing()) invalidateSmsCodeWaitView(msg.what);
		};
	};

	/**
	 * START resets the count to 59, and any other message subtracts one. Trace: START shows 59 and
	 * schedules a MINUS one second later. After 59 decrements the count reaches 0, which is still
	 * shown with another tick queued. The next tick makes it -1, shows the plain resend text and
	 * schedules nothing, so the wait is 60 seconds and the loop stops by itself.
	 */
	private void invalidateSmsCodeWaitView(int what){
		if(what == HANDLER_WHAT_WAIT_SMS_CODE_START){
			mSmsCodeWaitSecond = 59;
			// The text colour is changed here for the waiting state and changed back below when
			// resend becomes available.
			mTvSmsCodeWait.setTextColor(0xffaaaaaa);
		}else{
			mSmsCodeWaitSecond--;
		}

		if(mSmsCodeWaitSecond < 0){
			mTvSmsCodeWait.setText(R.string.sms_code_second);
			mTvSmsCodeWait.setTextColor(0xff444444);
		}else{
			mTvSmsCodeWait.setText(this.getResources().getString(R.string.fmt_sms_code_second
					, String.valueOf(mSmsCodeWaitSecond)));
			mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_WAIT_SMS_CODE_MINUS, DateUtils.SECOND_IN_MILLIS);
		}
	}
	//////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////
	private void executeRegisterSmsCode(String phoneNum){
		executeHttpTask(0
				, UserHttpParamsUtil.getUserRegisterSmsCode(phoneNum)
				, new GwxJsonListener<SmsCode>(SmsCode.class) {

			@Override
			public void onTaskPre() {
				showLoadingDialog();
			}

			@Override
			public void onTaskResult(SmsCode result) {
				dismissLoadingDialog();

				//刷新倒计时
				mHandler.sendEmptyMessage(HANDLER_WHAT_WAIT_SMS_CODE_START);
			}

			@Override
			public void onTaskFailed(int failedCode, String msg) {
				dismissLoadingDialog();
				// Same code-to-toast mapping as the phone step: 700004 and 800003 have their own
				// messages, and everything else gets the generic one.
				if(failedCode == 700004){
					showToast(R.string.toast_phone_num_exists);
				}else if(failedCode == 800003){
					showToast(R.string.toast_sms_code_failed_too_many);
				}else{
					showToast(R.string.toast_sms_code_failed);
				}
			}
		});
	}

	//////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////
	private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The base finish() skips the slide animation of the overridden finish(). The
			// isFinishing check avoids finishing twice.
			if(!isFinishing()) RegisterSmsActivity.super.finish();
		}
	};
	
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
	 * @param phoneNum
	 * @param phaseId 学段id
	 * @param grade 年级
	 */
	public static void startActivity(Activity activity, String phoneNum
			, String phaseId
			, String grade){
		// phoneNum, phaseId and grade are stored under the keys that initData and onNextViewClick
		// read back.
		Intent intent = new Intent();
		intent.setClass(activity, RegisterSmsActivity.class);
		intent.putExtra("phoneNum", phoneNum);
		intent.putExtra("phaseId", phaseId);
		intent.putExtra("grade", grade);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_enter_right_in, R.anim.push_enter_left_out);
	}

}
