/*
 * Serializable holder for a single content string, which starts as "" and is set through
 * TextUtil.filterNull.
 */
package com.dalnevex.student.bean.teacher;

import com.rentalor.util.TextUtil;

import java.io.Serializable;

/**
 * 老师简介的一段：0 教学经验，1 成功案例，2 其他
 */
public class Desc implements Serializable {
	private static final long serialVersionUID = 1L;

	private String content = "";

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = TextUtil.filterNull(content);
	}
}
