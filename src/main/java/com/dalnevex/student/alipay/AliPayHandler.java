/*
 * Starts an Alipay payment: the order string is built on the calling thread, PayTask runs on a new
 * thread, and the outcome is posted to a main-looper Handler.
 */
package com.dalnevex.student.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.dalnevex.student.bean.order.OrderPay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付. The blocking PayTask.pay runs on a worker thread; its answer becomes exactly one
 * callback on the UI thread: 9000 paid → onSuccess, 6001 cancelled → onCancelled, any other
 * status (or none) → onFailed(status, -1 when missing).
 */
public class AliPayHandler {

	private static final int STATUS_PAID = 9000;
	private static final int STATUS_CANCELLED = 6001;
	private static final Pattern RESULT_STATUS = Pattern.compile("resultStatus=\\{(\\d+)\\}");

	private final Activity mActivity;
	/**
	 * Bound to the main looper, so callbacks reach the UI thread whichever thread called alipay.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public AliPayHandler(Activity activity) {
		mActivity = activity;
	}

	public void alipay(OrderPay orderPay, String subject, String body, final AlipayCallback callback) {
		// Each value goes in quoted as given and the fee gets ".00" appended, e.g. an amount of 30
		// gives total_fee="30.00".
		final String orderInfo = "out_trade_no=\"" + orderPay.getOut_trade_no() + "\"&subject=\"" + subject
				+ "\"&body=\"" + body + "\"&total_fee=\"" + orderPay.getAmountPrice() + ".00\"";
		new Thread() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment ends, which is why it runs off the calling
				// thread.
				final int status = getResultStatus(new PayTask(mActivity).pay(orderInfo));
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (status == STATUS_PAID) {
							callback.onSuccess();
						} else if (status == STATUS_CANCELLED) {
							callback.onCancelled();
						} else {
							callback.onFailed(status);
						}
					}
				});
			}
		}.start();
	}

	private static int getResultStatus(String result) {
		Matcher m = result == null ? null : RESULT_STATUS.matcher(result);
		// Takes the first resultStatus={digits} in the text: "resultStatus={6001};..." gives 6001,
		// while a null or unmatched result gives -1.
		return m != null && m.find() ? Integer.parseInt(m.group(1)) : -1;
	}

	public interface AlipayCallback {
		void onSuccess();

		void onCancelled();

		void onFailed(int failedCode);
	}
}
