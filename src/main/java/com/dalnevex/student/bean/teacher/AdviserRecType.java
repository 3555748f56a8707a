/*
 * Plain holder pairing an int recommendation type with its display title; the title setter passes
 * its value through TextUtil.filterNull.
 */
package com.dalnevex.student.bean.teacher;

import com.rentalor.util.TextUtil;

/**
 * 推荐方式：1 知识点推荐，2 测评推荐，3 快速推荐（来自 array_recommend_type）
 */
public class AdviserRecType {
	private int type;
	private String title = "";

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = TextUtil.filterNull(title);
	}
}
