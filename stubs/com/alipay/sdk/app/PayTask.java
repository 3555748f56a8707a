/* Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask. No payment is ever made: pay() answers
 * that the buyer cancelled (resultStatus 6001). Only tests may call setPaidForTests(true), after which
 * pay() answers paid (resultStatus 9000) until setPaidForTests(false); the app never calls it. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean sPaid;
	/** the order string of the last pay() call */
	public static volatile String sLastOrderInfo;

	public PayTask(Activity activity) {
	}

	/** For tests only. */
	public static void setPaidForTests(boolean paid) {
		sPaid = paid;
	}

	/** Blocking, so call it off the main thread; returns resultStatus={code};memo={..};result={..}. */
	public String pay(String orderInfo) {
		sLastOrderInfo = orderInfo;
		return sPaid ? "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}"
				: "resultStatus={6001};memo={用户取消};result={}";
	}
}
