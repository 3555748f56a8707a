package com.rentalor.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 描述：软键盘收起后再做下一步（打开界面或者关闭界面）
 */
public class SoftInputHandler {
    /** 键盘收起动画的等待时间 */
    private static final long HIDE_DELAY = 200;
    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public SoftInputHandler(Activity activity) {
        mActivity = activity;
    }

    /** 收起软键盘 */
    public void hideSoftInput(View v) {
        hideSoftInput(v, null);
    }

    private boolean hideSoftInput(View v, ResultReceiver receiver) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return v != null && imm != null && imm.hideSoftInputFromWindow(v.getWindowToken(), 0, receiver);
    }

    /** 收起软键盘，键盘收起后在主线程执行r */
    public void hideSoftInputPost(View v, final Runnable r) {
        boolean sent = hideSoftInput(v, new ResultReceiver(mHandler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == InputMethodManager.RESULT_HIDDEN) {
                    mHandler.postDelayed(r, HIDE_DELAY);
                } else {
                    r.run();
                }
            }
        });
        if (!sent) mHandler.post(r);
    }

    /** 收起软键盘并关闭界面（经过子类的finish） */
    public void finishActivityBySoftInput(View v) {
        hideSoftInput(v);
        mActivity.finish();
    }
}
