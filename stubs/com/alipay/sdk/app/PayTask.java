/* Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask. No payment is ever made: pay() answers
 * that the buyer cancelled (resultStatus 6001). */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Blocking, so call it off the main thread; returns resultStatus={code};memo={..};result={..}. */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
