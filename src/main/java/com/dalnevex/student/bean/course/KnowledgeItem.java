/*
 * Holds one knowledge point with its ids, text fields, a status code, an hour count and an end
 * time. String setters pass values through TextUtil.filterNull, and the end time is stored as the
 * given value times 1000.
 */
package com.dalnevex.student.bean.course;

import com.rentalor.util.TextUtil;

public class KnowledgeItem {
	private String id = "";
	private String name = "";
	private String label = "";
	private String status = "";
	private String pid = "";
	private String desc = "";
	private int hour;
	private long end_time;
	/**
	 * These codes differ from AdviserCourse's, where completed is "3" and cancelled is "5"; here
	 * "3" means cancelled.
	 */
	public final String STATUS_COMPLETED = "2";
	public final String STATUS_CANCELLED = "3";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = TextUtil.filterNull(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = TextUtil.filterNull(name);
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public long getEnd_time() {
		return end_time;
	}

	/**
	 * Multiplies the given value by 1000, for example 1500000000 becomes 1500000000000, so passing
	 * getEnd_time back into this setter multiplies it again.
	 */
	public void setEnd_time(long end_time) {
		this.end_time = end_time * 1000L;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = TextUtil.filterNull(label);
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Exact, untrimmed match against "3", with the constant as receiver so a null status gives
	 * false.
	 */
	public boolean isStatusCancelled() {
		return STATUS_CANCELLED.equals(status);
	}

	public boolean isStatusCompleted() {
		return STATUS_COMPLETED.equals(status);
	}

	public void setStatus(String status) {
		this.status = TextUtil.filterNull(status);
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = TextUtil.filterNull(pid);
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = TextUtil.filterNull(desc);
	}

}
