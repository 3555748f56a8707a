/*
 * Builds the order API requests. Three private helpers layer the shared parameters: newOrderAdd
 * serves the two create calls, newOrderPost serves calls keyed by order_id and out_trade_no, and
 * newOrderCancel builds on newOrderPost for the cancel and refund calls, so refund sends its
 * amount under cancel_price.
 */
package com.dalnevex.student.httptask;

import com.rentalor.http.params.HttpTaskParams;

public class OrderHttpParamsUtil extends BaseHttpParamsUtil {

	public static HttpTaskParams getOrderList(String accessToken) {
		HttpTaskParams htp = newGet("api/order/list");
		htp.addParam("access_token", accessToken);
		return htp;
	}

	public static HttpTaskParams getOrderInfo(String accessToken, String orderId) {
		HttpTaskParams htp = newGet("api/order/detail");
		htp.addParam("access_token", accessToken);
		htp.addParam("order_id", orderId);
		return htp;
	}

	public static HttpTaskParams getOrderAdd(String accessToken, String courseId, String packageName, int price, int hour,
			String location, String address) {
		return newOrderAdd("api/order/add", accessToken, courseId, packageName, price, hour, location, address);
	}

	/**
	 * 顾问课程下单，knowledgeIds 为逗号结尾的知识点id
	 */
	public static HttpTaskParams getOrderAddFoAdviser(String accessToken, String courseId, String packageName, int price,
			int hours, String location, String address, String knowledgeIds) {
		// Adviser orders reuse the regular order fields and add only knowledge_ids, passed through
		// as given.
		HttpTaskParams htp = newOrderAdd("api/order/add_adviser", accessToken, courseId, packageName, price, hours,
				location, address);
		htp.addParam("knowledge_ids", knowledgeIds);
		return htp;
	}

	public static HttpTaskParams getOrderPayCompleted(String accessToken, String orderId, String outTradeNo) {
		return newOrderPost("api/order/paid", accessToken, orderId, outTradeNo);
	}

	public static HttpTaskParams getOrderStateUpdate(String accessToken, String orderId, String outTradeNo, int status) {
		HttpTaskParams htp = newOrderPost("api/order/state", accessToken, orderId, outTradeNo);
		// status is sent as its decimal string, e.g. 3 becomes "3"; nothing here limits its range.
		htp.addParam("status", String.valueOf(status));
		return htp;
	}

	/**
	 * 确认老师的取消
	 */
	public static HttpTaskParams getOrderCancel(String accessToken, String orderId, String outTradeNo, String reason,
			String cancelPrice, int status) {
		return newOrderCancel("api/order/cancel", accessToken, orderId, outTradeNo, reason, cancelPrice, status);
	}

	/**
	 * 申请退款
	 */
	public static HttpTaskParams getRequestRefund(String accessToken, String orderId, String outTradeNo, String reason,
			String refundMoney, int status) {
		// Uses the same parameter names as cancel: refundMoney goes out as cancel_price and reason
		// as cancel_reason.
		return newOrderCancel("api/order/refund", accessToken, orderId, outTradeNo, reason, refundMoney, status);
	}

	private static HttpTaskParams newOrderAdd(String path, String accessToken, String courseId, String packageName,
			int price, int hour, String location, String address) {
		HttpTaskParams htp = newPost(path);
		htp.addParam("access_token", accessToken);
		htp.addParam("course_id", courseId);
		htp.addParam("package", packageName);
		// price and hour are ints sent as decimal strings, e.g. 12000 and 10 become "12000" and
		// "10".
		htp.addParam("price", String.valueOf(price));
		htp.addParam("hour", String.valueOf(hour));
		htp.addParam("location", location);
		htp.addParam("address", address);
		return htp;
	}

	/**
	 * Base for the paid, state, cancel and refund calls; each of them adds its own fields after
	 * these three.
	 */
	private static HttpTaskParams newOrderPost(String path, String accessToken, String orderId, String outTradeNo) {
		HttpTaskParams htp = newPost(path);
		htp.addParam("access_token", accessToken);
		htp.addParam("order_id", orderId);
		htp.addParam("out_trade_no", outTradeNo);
		return htp;
	}

	private static HttpTaskParams newOrderCancel(String path, String accessToken, String orderId, String outTradeNo,
			String reason, String price, int status) {
		// Reuses newOrderPost, then adds the shared cancel fields; status is converted to a string
		// as in getOrderStateUpdate.
		HttpTaskParams htp = newOrderPost(path, accessToken, orderId, outTradeNo);
		htp.addParam("cancel_reason", reason);
		htp.addParam("cancel_price", price);
		htp.addParam("status", String.valueOf(status));
		return htp;
	}
}
