/*
 * Handles phone and password login, checking input locally before sending the request. When the
 * returned user already has a phase, the login is stored, broadcast and marked RESULT_OK, and the
 * screen closes. When the user has no phase, the user is held in mLoginedUserCache while the phase
 * selection screen opens, and a later grade-completed broadcast fills in phase and grade and
 * completes the same login. A registration-success broadcast also closes the screen with
 * RESULT_OK. The receiver for both broadcasts is registered in onCreate and removed in onDestroy.
 */
package com.dalnevex.student.activity.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentalor.activity.SoftInputHandler;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.dalnevex.lib.activity.GwxHttpActivity;
import com.dalnevex.lib.httptask.GwxJsonListener;
import com.dalnevex.student.GwxApp;
import com.dalnevex.student.R;
import com.dalnevex.student.bean.user.User;
import com.dalnevex.student.httptask.BaseHttpParamsUtil;
import com.dalnevex.student.httptask.UserHttpParamsUtil;
import com.dalnevex.student.intent.AppIntent;
import com.dalnevex.student.intent.AppIntentUtil;
import com.dalnevex.student.umeng.UmengEvent;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

public class UserLoginActivity extends GwxHttpActivity implements UmengEvent {
	
	private EditText mEtPhoneNum;
	private EditText mEtPwd;
	
	private SoftInputHandler mSoftInputHandler;
	
	/**
	 * Holds a login response whose phase was none until the grade-completed broadcast supplies
	 * phase and grade; it stays null for any other login.
	 */
	private User mLoginedUserCache;
	
	private BroadcastReceiver mRegisterReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts arriving after the screen has started finishing are dropped so it is not
			// finished twice.
			if (isFinishing()) return;
			
			handleReceive(intent);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentViewWithFloatTitle(R.layout.act_user_login);
		registerRegisterReceiver();
	}
	
	/**
	 * The slide-down exit mirrors the slide-up entry used in startActivityForResult.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.stay, R.anim.push_exit_down_mid_time);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterRegisterReceiver();
	}

	@Override
	protected void initData() {
		mSoftInputHandler = new SoftInputHandler(this);
	}

	@Override
	protected void initTitleView() {		
		getTitleView().setBackgroundColor(Color.TRANSPARENT);
		getExDecorView().setBackgroundColor(Color.TRANSPARENT);
		addTitleLeftImageView(R.drawable.ic_title_x, new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				mSoftInputHandler.finishActivityBySoftInput(mEtPhoneNum);
			}
		});
	}

	@Override
	protected void initContentView() {
		mEtPhoneNum = (EditText) findViewById(R.id.etPhoneNum);
		mEtPwd = (EditText) findViewById(R.id.etPwd);
		
		TextView tvForgetPwd = (TextView) findViewById(R.id.tvForgetPwd);
		tvForgetPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvForgetPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSoftInputHandler.hideSoftInputPost(mEtPhoneNum, new Runnable() {					
					@Override
					public void run() {
						ForgetPwdPhoneActivity.startActivity(UserLoginActivity.this);
						onUmengEvent(CLICK_FORGET_PWD);
					}
				});
			}
		});
		
		findViewById(R.id.tvLogin).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onLoginClick();
			}
		});
		findViewById(R.id.tvReg).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				mSoftInputHandler.hideSoftInputPost(mEtPhoneNum, new Runnable() {					
					@Override
					public void run() {
						UserPhaseActivity.startActivityforReg(UserLoginActivity.this);
					}
				});
				// This event is sent at once on click, while the forgot-password event waits until
				// its runnable runs.
				onUmengEvent(CLICK_REGISTER);
			}
		});
	}
	
	private void onLoginClick() {		
		// Checks run in order (empty phone, empty password, phone format, then length), and only
		// the first failure is toasted; a five-character password such as "abcde" stops at the
		// length check.
		if (ViewUtil.checkTextViewEmpty(mEtPhoneNum)) {
			ToastUtil.showToast(R.string.toast_phone_num_empty);			
		} else if (ViewUtil.checkTextViewEmpty(mEtPwd)) {
			ToastUtil.showToast(R.string.toast_pwd_empty);
		} else {
			String phoneNum = mEtPhoneNum.getText().toString();			
			String pwd = mEtPwd.getText().toString();
			if (!TextUtil.isMobile(phoneNum)) {
				ToastUtil.showToast(R.string.toast_phone_num_error);
			} else if (pwd.length() < 6) {
				ToastUtil.showToast(R.string.toast_pwd_short);
			} else {
				// The keyboard is hidden before the request starts and the loading dialog appears.
				mSoftInputHandler.hideSoftInput(mEtPhoneNum);
				executeLoginHttpTask(phoneNum, pwd);
			}	
		}
	}
	
	private void executeLoginHttpTask(String phoneNum, String pwd) {
		executeHttpTask(0, UserHttpParamsUtil.getUserLogin(phoneNum, pwd), new GwxJsonListener<User>(User.class) {
			
			@Override
			public void onTaskPre() {
				showLoadingDialog();
			}
			
			@Override
			public void onTaskResult(User user) {
				dismissLoadingDialog();
				if (LogMgr.isDebug()) LogMgr.d(simpleTag(), "~~" + user.toString());
				// A user with no phase must pick one first, so storing the login waits for the
				// grade-completed broadcast.
				if (user.isPhaseNone()) {
					mLoginedUserCache = user;
					UserPhaseActivity.startActivityForLogin(UserLoginActivity.this);
				} else {
					handleLoginSuccess(user);
					// The result is set before finishing so the caller receives RESULT_OK.
					setResult(RESULT_OK);
					UserLoginActivity.this.finish();
				}
			}
			
			@Override
			public void onTaskFailed(int failedCode, String msg) {
				dismissLoadingDialog();
				// Failure code 100001 gets the wrong-account-or-password toast; every other
				// failure gets the generic login-failed toast.
				if (failedCode == 100001) {
					showToast(R.string.toast_account_or_pwd_error);
				} else {
					showToast(R.string.toast_login_failed);
				}
			}
		});
	}
	
	private void handleLoginSuccess(User user) {
		// Stores the user and sets the tracking id before the login-success broadcast, then binds
		// push messages to the user id as an alias.
		GwxApp.getCommonPrefs().saveUser(user);
		BaseHttpParamsUtil.setTrackUserId(user.getUser_id());
		// The teachers stored locally for this user id are replaced with the list that came back
		// with the login.
		GwxApp.getTeacherCollectDao().clearAndSaveTeachers(
				user.getUser_id(), user.getCollectTeachers());
		AppIntentUtil.sendLoginSuccessBroadcast(this);
		showToast(R.string.toast_login_success);
		
        MiPushClient.setAlias(getApplicationContext(), user.getUser_id(), null);
	}
	
	private void handleReceive(Intent intent) {
		if (AppIntent.INTENT_ACTION_APP_GRADE_COMPLETED.equals(intent.getAction())) {
			final String phase = intent.getStringExtra(AppIntent.INTENT_EXTRA_APP_GRADE_STRING_PHASE);
			final String grade = intent.getStringExtra(AppIntent.INTENT_EXTRA_APP_GRADE_STRING_GRADE);
			// Login completes only when both phase and grade are non-empty and a cached user
			// exists; otherwise the screen closes without setting a result, so the caller gets the
			// default RESULT_CANCELED.
			if (!TextUtil.isEmpty(phase) && !TextUtil.isEmpty(grade) && null != mLoginedUserCache) {
				mLoginedUserCache.setPhase(phase);
				mLoginedUserCache.setGrade(grade);
				handleLoginSuccess(mLoginedUserCache);
				setResult(RESULT_OK);
			}
			// super.finish skips the slide-down animation of the overridden finish, and the screen
			// closes whether or not the login was completed.
			super.finish();
		} else if (AppIntent.INTENT_ACTION_APP_REGISTER_SUCCESS.equals(intent.getAction())) {
			setResult(RESULT_OK);
			super.finish();
		}
	}
	
	private void registerRegisterReceiver() {
		// Any registration error is swallowed, and the paired unregister swallows the error raised
		// when the receiver was never registered.
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(AppIntent.INTENT_ACTION_APP_GRADE_COMPLETED);
			filter.addAction(AppIntent.INTENT_ACTION_APP_REGISTER_SUCCESS);
			registerReceiver(mRegisterReceiver, filter);
		} catch (Exception e) {}
	}
	
	private void unRegisterRegisterReceiver() {
		try {
			unregisterReceiver(mRegisterReceiver);
		} catch (Exception e) {}
	}
	
	/**
	 * Besides launching for a result with the slide-up entry, this also logs the login-click
	 * analytics event through MobclickAgent.
	 */
	public static void startActivityForResult(Activity a, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(a, UserLoginActivity.class);
		a.startActivityForResult(intent, requestCode);
		a.overridePendingTransition(R.anim.push_enter_up_mid_time, R.anim.stay);
		MobclickAgent.onEvent(a, CLICK_LOGIN);
	}

}
