/*
 * Holds the class-progress state: an int type plus a nested Info record of string ids and a start
 * time. getInfo never returns null, because the Info object is created with the instance and a
 * null passed to setInfo is replaced.
 */
package com.dalnevex.student.bean.course;

import com.rentalor.util.TextUtil;

/**
 * 上课进度：type 0 未上课（显示二维码），1 上课中，2 下课待确认
 */
public class ProgressClass {
	private int type;
	/**
	 * Created with the instance, so getInfo has an object before any setter runs.
	 */
	private Info info = new Info();

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Info getInfo() {
		return info;
	}

	public void setInfo(Info info) {
		// A null argument is swapped for a fresh Info, so callers can chain getInfo().getId()
		// without checking getInfo for null.
		this.info = info == null ? new Info() : info;
	}

	/**
	 * 当前课的知识点、订单、科目和开始时间（秒）
	 */
	public static class Info {
		private String id = "";
		private String order_id = "";
		private String subject_id = "";
		private String start_time = "";

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = TextUtil.filterNull(id);
		}

		public String getOrder_id() {
			return order_id;
		}

		public void setOrder_id(String order_id) {
			this.order_id = TextUtil.filterNull(order_id);
		}

		public String getSubject_id() {
			return subject_id;
		}

		public void setSubject_id(String subject_id) {
			this.subject_id = TextUtil.filterNull(subject_id);
		}

		public String getStart_time() {
			return start_time;
		}

		public void setStart_time(String start_time) {
			this.start_time = TextUtil.filterNull(start_time);
		}
	}
}
