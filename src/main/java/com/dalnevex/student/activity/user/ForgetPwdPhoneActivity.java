/*
 * First step of the forgot-password flow. The user types a phone number, which is checked for
 * emptiness, mobile format and network availability before a password-reset SMS code is requested
 * from the server. A loading dialog covers the request. On success ForgetPwdSmsActivity opens with
 * the typed number; on failure a toast is chosen from the failure code. The screen stays in the
 * back stack and listens for the password-update-success broadcast, registered in onCreate and
 * removed in onDestroy, so it closes itself once ForgetPwdPwdActivity reports a new password.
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
import com.rentalor.util.TextUtil;
import com.rentalor.util.ThreadUtil;
import com.rentalor.util.ToastUtil;
import com.rentalor.util.ViewUtil;
import com.dalnevex.lib.activity.GwxHttpActivity;
import com.dalnevex.lib.httptask.GwxJsonListener;
import com.dalnevex.lib.httptask.GwxResponse;
import com.dalnevex.student.R;
import com.dalnevex.student.bean.common.SmsCode;
import com.dalnevex.student.httptask.UserHttpParamsUtil;
import com.dalnevex.student.intent.AppIntent;

public class ForgetPwdPhoneActivity extends GwxHttpActivity {
    private FrameLayout mFlLayoutRoot;
    private EditText mEtPhoneNum;

    private SoftInputHandler mSoftInputHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_forget_pwd_phone);
        registerPwdUpdateBroadcastReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterPwdUpdateBroadcastReceiver();
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the exit pair that mirrors the enter animations set in startActivity; the
        // broadcast receiver bypasses it by calling super.finish().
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
                // Back is routed through SoftInputHandler with the phone field instead of calling
                // finish() directly.
                mSoftInputHandler.finishActivityBySoftInput(mEtPhoneNum);
            }
        });
        addTitleMiddleTextView(R.string.forget_pwd);
    }

    @Override
    protected void initContentView() {
        mFlLayoutRoot = (FrameLayout) findViewById(R.id.flLayoutRoot);
        mEtPhoneNum = (EditText) findViewById(R.id.etPhoneNum);
        // Focus starts on the phone field; onNextViewClick later moves it to the root layout.
        mEtPhoneNum.requestFocus();
        findViewById(R.id.tvNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextViewClick();
            }
        });
    }

    private void onNextViewClick() {
        // Checks run in order: empty, then mobile format, then network. The first one that fails
        // shows its toast, and no request is sent.
        if (ViewUtil.checkTextViewEmpty(mEtPhoneNum)) {
            ToastUtil.showToast(R.string.toast_phone_num_empty);
        } else {
            String phoneNum = mEtPhoneNum.getText().toString();
            if (!TextUtil.isMobile(phoneNum)) {
                ToastUtil.showToast(R.string.toast_phone_num_error);
            } else {
                if (DeviceUtil.isNetworkDisable()) {
                    ToastUtil.showToast(R.string.toast_network_error);
                } else {
                    // Focus moves to the root layout before the keyboard is hidden, so the phone
                    // field no longer holds focus while the request runs.
                    mFlLayoutRoot.requestFocus();
                    mSoftInputHandler.hideSoftInput(mEtPhoneNum);
                    executePwdUpdateSmsCode(phoneNum);
                }
            }
        }
    }

    private void executePwdUpdateSmsCode(String phoneNum) {
        executeHttpTask(
                0,
                UserHttpParamsUtil.getUserPwdUpdateSmsCode(phoneNum),
                new GwxJsonListener<SmsCode>(SmsCode.class) {

                    // Start time of the request, set in onTaskPre and read in onTaskResponse to
                    // pad the wait.
                    long mSoftKeyLockMillis;

                    @Override
                    public void onTaskPre() {
                        mSoftKeyLockMillis = System.currentTimeMillis();
                        showLoadingDialog();
                    }

                    // Before parsing, sleeps for whatever remains of 400 ms since onTaskPre. For
                    // example, a reply after 150 ms waits 250 ms more.
                    @Override
                    public GwxResponse<SmsCode> onTaskResponse(String jsonText) {
                        // keep the loading dialog up for at least 400 ms while the soft keyboard closes
                        ThreadUtil.sleep(400L - (System.currentTimeMillis() - mSoftKeyLockMillis));
                        return super.onTaskResponse(jsonText);
                    }

                    @Override
                    public void onTaskResult(SmsCode result) {
                        dismissLoadingDialog();
                        onSmsCodeResult(result);
                    }

                    @Override
                    public void onTaskFailed(int failedCode, String msg) {
                        dismissLoadingDialog();
                        onSmsCodeFailed(failedCode, msg);
                    }

                }
        );
    }

    private void onSmsCodeResult(SmsCode result) {
        // The SmsCode body is not read. The next screen only gets the number, taken again from the
        // field when the response arrives.
        ForgetPwdSmsActivity.startActivity(this, mEtPhoneNum.getText().toString());
    }

    private void onSmsCodeFailed(int failedCode, String msg) {
        // Failure code 800003 gets the toast_sms_code_failed_too_many message; any other code gets
        // the general toast_sms_code_failed message.
        if(failedCode == 800003){
            showToast(R.string.toast_sms_code_failed_too_many);
        } else {
            showToast(R.string.toast_sms_code_failed);
        }
    }

    //密码更新成功广播接收器
    private BroadcastReceiver mPwdUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                // Calls the parent finish directly, skipping this class's override, so no exit
                // animation is set here. The isFinishing check avoids finishing a screen that is
                // already closing.
                ForgetPwdPhoneActivity.super.finish();
            }
        }
    };

    //注册密码更新广播接收器
    private void registerPwdUpdateBroadcastReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(AppIntent.INTENT_ACTION_APP_PWD_UPDATE_SUCCESS);
            registerReceiver(mPwdUpdateReceiver, intentFilter);
        } catch (Exception e) {

        }
    }

    //取消注册密码更新广播接收器
    private void unRegisterPwdUpdateBroadcastReceiver() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, as after a failed registration in onCreate. The catch keeps onDestroy
            // going.
            unregisterReceiver(mPwdUpdateReceiver);
        } catch (Exception e) {

        }
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ForgetPwdPhoneActivity.class);
        activity.startActivity(intent);
        // Enter animation for the forward step; finish plays the matching exit pair.
        activity.overridePendingTransition(R.anim.push_enter_right_in, R.anim.push_enter_left_out);
    }

}
