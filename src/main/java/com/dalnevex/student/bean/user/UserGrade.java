/*
 * Holder for a grade's id and title, both strings that start as "" and are set through
 * TextUtil.filterNull.
 */
package com.dalnevex.student.bean.user;

import com.rentalor.util.TextUtil;

/**
 * 年级，来自 array_grade_* 的 "id_title"
 */
public class UserGrade {
	private String id = "";
	private String title = "";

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
}
