/*
 * Final registration step: it takes a password of at least six characters and a registration code,
 * then sends them to the registration request. The phone number, SMS code, phaseId and grade are
 * sent along, taken from intent extras. No local check is made on the SMS code, so a wrong code
 * only shows up as a failure code in onTaskFailed. On success it saves the returned user with the
 * carried phase and grade, sets the tracking user id and replaces the stored collected teachers.
 * It then calls AppIntentUtil.sendRegisterSuccessBroadcast, sets the push alias and closes with
 * its own transition.
 */
package com.dalnevex.student.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.rentalor.activity.SoftInputHandler;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.LogMgr;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.dalnevex.lib.activity.GwxHttpActivity;
import com.dalnevex.lib.httptask.GwxJsonListener;
import com.dalnevex.student.GwxApp;
import com.dalnevex.student.R;
import com.dalnevex.student.bean.user.User;
import com.dalnevex.student.httptask.BaseHttpParamsUtil;
import com.dalnevex.student.httptask.UserHttpParamsUtil;
import com.dalnevex.student.intent.AppIntentUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 注册账号，填写密码
 *
 */
public class RegisterPwdActivity extends GwxHttpActivity{

	private FrameLayout mFlLayoutRoot;
	private EditText mEtPwd;
	private EditText mEtRegCode; //注册码
	private SoftInputHandler mSoftInputHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_register_pwd);
	}

	/**
	 * Back navigation uses the slide-out animation. The success path calls super.finish() so it
	 * can use a different exit instead.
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
		//返回
		addTitleLeftImageView(R.drawable.ic_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSoftInputHandler.finishActivityBySoftInput(mEtPwd);
			}
		});

		//标题
		addTitleMiddleTextView(R.string.reg);

		//完成
		addTitleRightTextView(R.string.completed, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCompletedViewClick();
			}
		});
	}

	@Override
	protected void initContentView() {
		mFlLayoutRoot = (FrameLayout) findViewById(R.id.flLayoutRoot);

		mEtPwd = (EditText) findViewById(R.id.etPwd);
		mEtPwd.requestFocus();
		//是否显示密码
		CheckBox cb = (CheckBox) findViewById(R.id.cbShowPwd);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				onShowPwdCheckChanged(isChecked);
			}
		});

		mEtRegCode = (EditText) findViewById(R.id.etInvitationCode);
	}

	/**
	 * setInputType replaces the whole input type, which can move the cursor. The selection start
	 * is therefore captured first and restored afterwards. Checked shows the password in plain
	 * form; unchecked masks it again.
	 */
	private void onShowPwdCheckChanged(boolean isChecked){
		int selectionStart = mEtPwd.getSelectionStart();
		/**
		 * InputType.TYPE_TEXT_VARIATION_PASSWORD: 显示 ******
		 * InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD: 显示明文密码
		 */
		if(isChecked){
			mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}else{
			mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		mEtPwd.setSelection(selectionStart);
	}

	/**
	 * Checks run in order: empty, shorter than 6 characters, no network. For example, "12345" has
	 * length 5 and stops at the short-password toast, so nothing is sent.
	 */
	private void onCompletedViewClick(){
		if(ViewUtil.checkTextViewEmpty(mEtPwd)){
			ToastUtil.showToast(R.string.toast_pwd_empty);
		}else{
			String pwd = mEtPwd.getText().toString();
			//密码至少6位
			if(pwd.length() < 6){
				ToastUtil.showToast(R.string.toast_pwd_short);
			}else{
				if(DeviceUtil.isNetworkDisable()){
					showToast(R.string.toast_network_error);
				}else{
					mFlLayoutRoot.requestFocus();

					//隐藏键盘
					mSoftInputHandler.hideSoftInput(mEtPwd);

					// Only the password and registration code come from this screen. Everything
					// else comes from the extras written by startActivity, and any missing extra
					// is null.
					executeRegisterHttpTask(getIntent().getStringExtra("phoneNum")
							, getIntent().getStringExtra("smsCode")
							, mEtPwd.getText().toString()
							, mEtRegCode.getText().toString()
							, getIntent().getStringExtra("phaseId")
							, getIntent().getStringExtra("grade"));
				}
			}
		}
	}

	private void executeRegisterHttpTask(String phoneNum
			, String smsCode
			, String pwd
			, String regCode
			, String phaseId
			, String grade){
		executeHttpTask(0
				, UserHttpParamsUtil.getUserReg(phoneNum, smsCode, pwd, regCode, phaseId, grade)
				, new GwxJsonListener<User>(User.class) {

			@Override
			public void onTaskPre() {
				showLoadingDialog();
			}

			@Override
			public void onTaskResult(User user) {
				dismissLoadingDialog();

				if(LogMgr.isDebug()) LogMgr.d(simpleTag(), "~~" + user.toString());

				//由RegisterPhoneActivity传递而来
				user.setPhase(getIntent().getStringExtra("phaseId"));
				user.setGrade(getIntent().getStringExtra("grade"));
				//保存用户信息
				GwxApp.getCommonPrefs().saveUser(user);
				//track user id
				BaseHttpParamsUtil.setTrackUserId(user.getUser_id());
				//保存收藏老师信息
				GwxApp.getTeacherCollectDao().clearAndSaveTeachers(user.getUser_id(), user.getCollectTeachers());
				//发送广播
				AppIntentUtil.sendRegisterSuccessBroadcast(RegisterPwdActivity.this);

				//set alias
				MiPushClient.setAlias(getApplicationContext(), user.getUser_id(), null);

				showToast(R.string.toast_reg_success);
				// The base finish() bypasses the overridden slide animation, so the transition set
				// on the next line is the one that plays.
				RegisterPwdActivity.super.finish();
				overridePendingTransition(R.anim.stay, R.anim.push_exit_down_mid_time);
			}

			@Override
			public void onTaskFailed(int failedCode, String msg) {
				dismissLoadingDialog();
				//提示真实错误
				if(failedCode == 700004){
					showToast(R.string.toast_phone_num_exists);
				}else if(failedCode == 600003){
					showToast(R.string.toast_sms_code_error);
				}else{
					showToast(R.string.toast_reg_failed);
				}
			}
		});
	}

	/**
	 * 启动注册页面
	 * @param activity
	 * @param phoneNum
	 * @param smsCode 用户输入的验证码
	 * @param phaseId
	 * @param grade
	 */
	public static void startActivity(Activity activity
			, String phoneNum
			, String smsCode
			, String phaseId
			, String grade){
		// These extra keys must match the ones onCompletedViewClick and onTaskResult read back
		// with getStringExtra.
		Intent intent = new Intent();
		intent.setClass(activity, RegisterPwdActivity.class);
		intent.putExtra("phoneNum", phoneNum);
		intent.putExtra("smsCode", smsCode);
		intent.putExtra("phaseId", phaseId);
		intent.putExtra("grade", grade);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_enter_right_in, R.anim.push_enter_left_out);
	}

}
