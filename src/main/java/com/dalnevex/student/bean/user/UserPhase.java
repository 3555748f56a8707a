/*
 * Holder for a school phase's id, title and description; each is a string that starts as "" and is
 * set through TextUtil.filterNull.
 */
package com.dalnevex.student.bean.user;

import com.rentalor.util.TextUtil;

/**
 * 学段，来自 array_phase 的 "id_title_desc"
 */
public class UserPhase {
	private String id = "";
	private String title = "";
	private String desc = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = TextUtil.filterNull(id);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = TextUtil.filterNull(title);
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = TextUtil.filterNull(desc);
	}
}
