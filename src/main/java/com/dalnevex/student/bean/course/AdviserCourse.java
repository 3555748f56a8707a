/*
 * Carries one adviser course entry: who it belongs to, its subject and package, three hour counts
 * and a status code. Every string setter passes its value through TextUtil.filterNull, and the
 * status helpers compare the stored code against fixed constants.
 */
package com.dalnevex.student.bean.course;

import com.rentalor.util.TextUtil;

public class AdviserCourse {
	private String id = "";
	private String username = "";
	private String avatar = "";
	private String subject = "";
	private String packageName = "";
	private int hour;
	private int used_hour;
	private int last_hour;
	private String status = "";
	/**
	 * These status codes are instance fields, not static, so every object carries its own copy;
	 * they match the status strings "3" and "5" exactly.
	 */
	public final String STATUS_COMPLETED = "3";
	public final String STATUS_CANCELLED = "5";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = TextUtil.filterNull(id);
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = TextUtil.filterNull(username);
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = TextUtil.filterNull(avatar);
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = TextUtil.filterNull(subject);
	}

	public String getPackageName() {
		return packageName;
	}

	/**
	 * The setter is named setPackage, but it writes the field that getPackageName returns.
	 */
	public void setPackage(String packageName) {
		this.packageName = TextUtil.filterNull(packageName);
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getUsed_hour() {
		return used_hour;
	}

	public void setUsed_hour(int used_hour) {
		this.used_hour = used_hour;
	}

	public int getLast_hour() {
		return last_hour;
	}

	public void setLast_hour(int last_hour) {
		this.last_hour = last_hour;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = TextUtil.filterNull(status);
	}

	/**
	 * The constant is the receiver of equals, so a null status would give false rather than throw.
	 * There is no trimming, so "5" matches and " 5" does not.
	 */
	public boolean isStatusCancelled() {
		return STATUS_CANCELLED.equals(status);
	}

	public boolean isStatusCompleted() {
		return STATUS_COMPLETED.equals(status);
	}
	
}
