/*
 * Holds one knowledge group parsed from a reply: strings start as "", hour as 0, and its items
 * live in subclass, a list never set to null.
 */
package com.dalnevex.student.bean.course;

import com.rentalor.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 顾问课程详情中的一组知识点
 */
public class KnowledgeGroup {
	private String id = "";
	private String name = "";
	private int hour;
	private String pid = "";
	/**
	 * Starts empty, so a group whose setter is never called still has a list to iterate.
	 */
	private List<KnowledgeItem> subclass = new ArrayList<KnowledgeItem>();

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

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = TextUtil.filterNull(pid);
	}

	public List<KnowledgeItem> getSubclass() {
		return subclass;
	}

	/**
	 * null 时保持空列表
	 */
	public void setSubclass(List<KnowledgeItem> subclass) {
		// A non-null list is kept as given, not copied, so changes made to it later show here.
		this.subclass = subclass == null ? new ArrayList<KnowledgeItem>() : subclass;
	}
}
