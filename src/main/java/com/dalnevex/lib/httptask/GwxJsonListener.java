/*
 * Turns a reply's text into a GwxResponse, then into one call of either onTaskResult or
 * onTaskFailed(code, msg); transport failures arrive with an empty message.
 */
package com.dalnevex.lib.httptask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rentalor.http.task.listener.HttpTaskStringListener;

/**
 * 解析信封：data 为 JSON 数组时按 clazz 解析为列表（ArrayList），否则解析为一个对象；
 * 分发同 HttpTaskStringListenerBase：onTaskResult 或 onTaskFailed(code, msg)。
 */
public abstract class GwxJsonListener<T> extends HttpTaskStringListener<GwxResponse<T>> {

	private final Class<?> mClazz;

	/**
	 * @param clazz T 为 List 时传元素的类
	 */
	public GwxJsonListener(Class<?> clazz) {
		mClazz = clazz;
	}

	public abstract void onTaskResult(T result);

	public abstract void onTaskFailed(int failedCode, String msg);

	@SuppressWarnings("unchecked")
	@Override
	public GwxResponse<T> onTaskResponse(String jsonText) {
		GwxResponse<T> resp = new GwxResponse<T>();
		try {
			JSONObject json = JSON.parseObject(jsonText);
			resp.setStatus(json.getIntValue("status"));
			// Replies without a msg key fall back to info, and a null from either becomes "" in
			// setMsg.
			resp.setMsg(json.containsKey("msg") ? json.getString("msg") : json.getString("info"));
			Object data = json.get("data");
			if (resp.isSuccess() && data != null) {
				if (data instanceof JSONArray) {
					// The array is written back to text and parsed again as a List of mClazz, e.g.
					// [{...},{...}] becomes a two-element ArrayList.
					resp.setData((T) JSON.parseArray(((JSONArray) data).toJSONString(), mClazz));
				} else {
					resp.setData((T) JSON.parseObject(JSON.toJSONString(data), mClazz));
				}
			}
		} catch (Exception e) {
			// Any exception, such as text that is no JSON object, marks the reply broken, which
			// also makes isSuccess false.
			resp.setParseBroken(true);
		}
		return resp;
	}

	@Override
	public void onTaskSuccess(GwxResponse<T> resp) {
		// A success without data counts as a parse error, so onTaskResult never gets null; e.g.
		// {"status":1} alone fails with TASK_FAILED_RESPONSE_PARSE_ERROR.
		if (resp == null || resp.isParseBroken() || (resp.isSuccess() && resp.getData() == null)) {
			onTaskFailed(TASK_FAILED_RESPONSE_PARSE_ERROR, "");
		} else if (resp.isSuccess()) {
			onTaskResult(resp.getData());
		} else {
			// Server errors pass on the reply's status and message, e.g. {"status":0,"msg":"x"}
			// gives onTaskFailed(0, "x").
			onTaskFailed(resp.getStatus(), resp.getInfo());
		}
	}

	@Override
	public void onTaskFailed(int failedCode) {
		onTaskFailed(failedCode, "");
	}
}
