/*
 * Middle step of the forgot-password flow. It shows which number the code went to, takes the typed
 * SMS code and passes number and code on to ForgetPwdPwdActivity without checking the code itself.
 * A Handler drives a resend countdown: a START message resets it, and MINUS messages posted one
 * second apart count it down until the resend label becomes active. Tapping that label once the
 * count is below zero requests a new code, and a successful request restarts the countdown. Like
 * the phone screen, it closes itself on the password-update-success broadcast, registered in
 * onCreate and removed in onDestroy.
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

public class ForgetPwdSmsActivity extends GwxHttpActivity {

    private String mPhoneNum;

    private FrameLayout mFlLayoutRoot;

    private EditText mEtSmsCode;
    private TextView mTvSmsCodeWait;

    private SoftInputHandler mSoftInputHandler;

    /**
     * Message codes: START resets the countdown to 59 and MINUS subtracts one. Both are removed in
     * onPause when the screen is finishing.
     */
    private final int HANDLER_WHAT_WAIT_SMS_CODE_START = 0;
    private final int HANDLER_WHAT_WAIT_SMS_CODE_MINUS = 1;
    /**
     * Seconds left before a resend is allowed; any value below zero means the resend label is
     * active.
     */
    private int mSmsCodeWaitSecond = 59;
    //倒计时定时器
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Ticks that arrive while the screen is finishing are dropped, so no views are touched
            // and no further tick is posted.
            if(!isFinishing()){
                invalidateSmsCodeWaitView(msg.what);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_forget_pwd_sms);
        registerPwdUpdateBroadcastReceiver();
        // The countdown starts right away because ForgetPwdPhoneActivity only opens this screen
        // after its code request succeeded.
        mHandler.sendEmptyMessage(HANDLER_WHAT_WAIT_SMS_CODE_START);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending ticks are cleared only when leaving for good; an ordinary pause leaves the
        // countdown running.
        if (isFinishing()) {
            mHandler.removeMessages(HANDLER_WHAT_WAIT_SMS_CODE_START);
            mHandler.removeMessages(HANDLER_WHAT_WAIT_SMS_CODE_MINUS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterPwdUpdateBroadcastReceiver();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_exit_left_in, R.anim.push_exit_right_out);
    }

    @Override
    protected void initData() {
        mSoftInputHandler = new SoftInputHandler(this);
        // The same number is reused for the description text, for resend requests and for the next
        // screen.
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
        addTitleMiddleTextView(R.string.forget_pwd);
    }

    @Override
    protected void initContentView() {
        mFlLayoutRoot = (FrameLayout) findViewById(R.id.flLayoutRoot);
        TextView tvPhoneNumDesc = (TextView) findViewById(R.id.tvPhoneNumDesc);
        tvPhoneNumDesc.setText(getResources().getString(R.string.fmt_phone_num_sms_code, mPhoneNum));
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

    private void onSmsCodeWaitViewClick() {
        // Taps while the count is 0 to 59 do nothing; only once it reaches -1 is a new code
        // requested.
        if(mSmsCodeWaitSecond < 0){
            if (DeviceUtil.isNetworkDisable()) {
                showToast(R.string.toast_network_error);
            } else {
                mFlLayoutRoot.requestFocus();
                executePwdUpdateSmsCode(mPhoneNum);
            }
        }
    }

    private void onNextViewClick() {
        if(ViewUtil.checkTextViewEmpty(mEtSmsCode)) {
            showToast(R.string.toast_sms_code_empty);
        } else {
            // the server checks the code when the password is set
            final String inputSmsCode = mEtSmsCode.getText().toString();
            mFlLayoutRoot.requestFocus();
            // The next screen is started from the runnable handed to hideSoftInputPost rather than
            // right away.
            mSoftInputHandler.hideSoftInputPost(mEtSmsCode, new Runnable() {
                @Override
                public void run() {
                    ForgetPwdPwdActivity.startActivity(ForgetPwdSmsActivity.this, mPhoneNum, inputSmsCode);
                }
            });
        }
    }

    private void invalidateSmsCodeWaitView(int what) {
        // Trace: START sets 59 and shows it. Each MINUS a second later lowers the count to 58, and
        // so on down to 0, each shown with a new tick posted. The MINUS after 0 gives -1, switches
        // to the plain resend text and colour, and posts nothing more, so the wait lasts about 60
        // seconds.
        if(what == HANDLER_WHAT_WAIT_SMS_CODE_START) {
            mSmsCodeWaitSecond = 59;
            mTvSmsCodeWait.setTextColor(0xFFAAAAAA);
        } else {
            mSmsCodeWaitSecond--;
        }
        if(mSmsCodeWaitSecond < 0) {
            mTvSmsCodeWait.setText(R.string.sms_code_second);
            mTvSmsCodeWait.setTextColor(0xFF444444);
        }
        else {
            mTvSmsCodeWait.setText(getResources().getString(R.string.fmt_sms_code_second, String.valueOf(mSmsCodeWaitSecond)));
            // The next tick is posted only from here, so each START begins a single chain that
            // ends by itself at -1.
            mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_WAIT_SMS_CODE_MINUS, DateUtils.SECOND_IN_MILLIS);
        }
    }

    private void executePwdUpdateSmsCode(String phoneNum) {
        executeHttpTask(
                0,
                UserHttpParamsUtil.getUserPwdUpdateSmsCode(phoneNum),
                new GwxJsonListener<SmsCode>(SmsCode.class) {

                    @Override
                    public void onTaskPre() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onTaskResult(SmsCode result) {
                        dismissLoadingDialog();
                        // Resend runs only when the count is below zero, when no tick is pending,
                        // so this START begins exactly one new countdown chain.
                        mHandler.sendEmptyMessage(HANDLER_WHAT_WAIT_SMS_CODE_START);
                    }

                    @Override
                    public void onTaskFailed(int failedCode, String msg) {
                        dismissLoadingDialog();
                        // As on the phone screen, 800003 gets the too-many toast. The countdown is
                        // not restarted, so the label stays tappable for another try.
                        if(failedCode == 800003){
                            showToast(R.string.toast_sms_code_failed_too_many);
                        } else {
                            showToast(R.string.toast_sms_code_failed);
                        }
                    }

                }
        );
    }

    //密码更新成功广播接收器
    private BroadcastReceiver mPwdUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                // Calls the parent finish, skipping this class's override and its exit animation;
                // an already finishing screen is left alone.
                ForgetPwdSmsActivity.super.finish();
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
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered; the catch keeps onDestroy going.
            unregisterReceiver(mPwdUpdateReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Expects the number a code was just requested for; it is shown on screen and used for resend
     * and the next step.
     */
    public static void startActivity(Activity activity, String phoneNum) {
        Intent intent = new Intent();
        intent.setClass(activity, ForgetPwdSmsActivity.class);
        intent.putExtra("phoneNum", phoneNum);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_enter_right_in, R.anim.push_enter_left_out);
    }

}
