/*
 * Holds one course package parsed from a reply; string fields start as "" and their setters pass
 * values through TextUtil.filterNull, while price and hour stay 0 when absent.
 */
package com.dalnevex.student.bean.course;

import com.rentalor.util.TextUtil;

import java.io.Serializable;

/**
 * 老师的课程套餐
 */
public class CoursePackage implements Serializable {

	/**
	 * Fixed, so serialized instances stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String packageName = "";// 套餐名
	private int price;// 单价
	private int hour;// 课时
	private String subject = "";
	private String icon = "";
	private String circular_icon = "";
	private String desc = "";

	/**
	 * With the field named packageName, this getter and setPackage are what bind the reply's
	 * package key.
	 */
	public String getPackage() {
		return packageName;
	}

	/**
	 * package 是关键字，存在 packageName 里
	 */
	public void setPackage(String packageName) {
		this.packageName = TextUtil.filterNull(packageName);
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = TextUtil.filterNull(subject);
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = TextUtil.filterNull(icon);
	}

	public String getCircular_icon() {
		return circular_icon;
	}

	public void setCircular_icon(String circular_icon) {
		this.circular_icon = TextUtil.filterNull(circular_icon);
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = TextUtil.filterNull(desc);
	}
}
