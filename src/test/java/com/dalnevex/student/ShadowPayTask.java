package com.dalnevex.student;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The payment service as a test sets it: records each order string and answers paid (9000) or cancelled (6001). */
@Implements(PayTask.class)
public class ShadowPayTask {
	static volatile boolean sPaid;
	static volatile String sLastOrderInfo;

	@Implementation
	public String pay(String orderInfo) {
		sLastOrderInfo = orderInfo;
		return sPaid ? "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}"
				: "resultStatus={6001};memo={用户取消};result={}";
	}
}
