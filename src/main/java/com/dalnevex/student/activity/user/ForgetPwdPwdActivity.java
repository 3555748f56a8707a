/*
 * Last step of the forgot-password flow. The user types a new password, with a checkbox to show it
 * in plain text, and taps the title's completed button. The password is checked for emptiness, a
 * six-character minimum and network availability. It is then sent with the phone number and SMS
 * code that ForgetPwdSmsActivity put in the intent extras. A successful result sends the
 * password-update-success broadcast, which ForgetPwdPhoneActivity and ForgetPwdSmsActivity listen
 * for to close themselves, and then finishes this screen; failures end in a toast.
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
import com.dalnevex.student.R;
import com.dalnevex.student.bean.common.Result;
import com.dalnevex.student.httptask.UserHttpParamsUtil;
import com.dalnevex.student.intent.AppIntentUtil;

public class ForgetPwdPwdActivity extends GwxHttpActivity {

    private FrameLayout mFlLayoutRoot;
    private EditText mEtPwd;

    private SoftInputHandler mSoftInputHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_forget_pwd_pwd);
    }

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
                // Back is routed through SoftInputHandler with the password field rather than
                // calling finish() directly.
                mSoftInputHandler.finishActivityBySoftInput(mEtPwd);
            }
        });
        addTitleMiddleTextView(R.string.forget_pwd);
        // The title's right-hand text is the only submit control on this screen.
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

        CheckBox cbShowPwd = (CheckBox) findViewById(R.id.cbShowPwd);
        cbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onShowPwdCheckChanged(isChecked);
            }
        });
    }

    private void onShowPwdCheckChanged(boolean isChecked) {
        // setInputType can move the cursor, so its position is read first and restored afterwards.
        // Both input types keep TYPE_CLASS_TEXT and differ only in whether characters are masked.
        int start = mEtPwd.getSelectionStart();
        if(isChecked) {
            mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        mEtPwd.setSelection(start);
    }

    private void onCompletedViewClick() {
        if(ViewUtil.checkTextViewEmpty(mEtPwd)) {
            ToastUtil.showToast(R.string.toast_pwd_empty);
        } else {
            String pwd = mEtPwd.getText().toString();
            // Length counts chars: "abc12" (5) is rejected as too short, while "abc123" (6)
            // passes. No upper bound is checked here.
            if(pwd.length() < 6){
                ToastUtil.showToast(R.string.toast_pwd_short);
            } else {
                if (DeviceUtil.isNetworkDisable()) {
                    showToast(R.string.toast_network_error);
                } else {
                    // Focus leaves the password field before the keyboard is hidden, the same
                    // order as on the phone screen.
                    mFlLayoutRoot.requestFocus();
                    mSoftInputHandler.hideSoftInput(mEtPwd);
                    // phoneNum and smsCode are read from the extras set in startActivity. Without
                    // them, getStringExtra returns null for each.
                    executePwdUpdateHttpTask(getIntent().getStringExtra("phoneNum"), mEtPwd.getText().toString(), getIntent().getStringExtra("smsCode"));
                }
            }
        }
    }



    private void executePwdUpdateHttpTask(String phoneNum, String pwd, String smsCode) {
        executeHttpTask(
                0,
                UserHttpParamsUtil.getPwdUpdate(phoneNum, pwd, smsCode),
                new GwxJsonListener<Result>(Result.class) {

                    @Override
                    public void onTaskPre() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onTaskResult(Result result) {
                        dismissLoadingDialog();
                        // The result is only logged when LogMgr reports debug mode.
                        if(LogMgr.isDebug()){
                            LogMgr.d(simpleTag(), "~~" + result.toString());
                        }
                        // A parsed response can still report failure through isSuccess(). That
                        // case gets the update-failed toast, not the SMS-code one.
                        if(result.isSuccess()){
                            // The broadcast is sent before this screen finishes, so the phone and
                            // SMS screens below it in the flow close as well.
                            AppIntentUtil.sendPwdUpdateSuccessBroadcast(ForgetPwdPwdActivity.this);
                            showToast(R.string.toast_pwd_update_success);
                            ForgetPwdPwdActivity.this.finish();
                        } else {
                            showToast(R.string.toast_pwd_update_failed);
                        }
                    }

                    @Override
                    public void onTaskFailed(int failedCode, String msg) {
                        dismissLoadingDialog();
                        // Failure code 600003 maps to the toast_sms_code_error message; every
                        // other code shows toast_pwd_update_failed.
                        showToast(failedCode == 600003 ? R.string.toast_sms_code_error : R.string.toast_pwd_update_failed);
                    }

                }
        );
    }

    /**
     * Both extras are read back in onCompletedViewClick under the same keys.
     */
    public static void startActivity(Activity activity, String phoneNum, String smsCode) {
        Intent intent = new Intent();
        intent.setClass(activity, ForgetPwdPwdActivity.class);
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("smsCode", smsCode);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_enter_right_in, R.anim.push_enter_left_out);
    }

}
