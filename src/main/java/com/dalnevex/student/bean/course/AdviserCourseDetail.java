/*
 * Carries the detail view of one adviser course: ids, subject, package name, status and a list of
 * knowledge groups. String setters pass values through TextUtil.filterNull; the list is kept
 * exactly as given.
 */
package com.dalnevex.student.bean.course;

import com.rentalor.util.TextUtil;

import java.util.List;

public class AdviserCourseDetail {
	private String id = "";
	private String user_id = "";
	private String subject = "";
	private String subject_id = "";
	private String status = "";
	private String packageName = "";
	/**
	 * Starts null and stays null until setKnowledge is called, so callers must check it before
	 * iterating.
	 */
	private List<KnowledgeGroup> knowledge;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = TextUtil.filterNull(id);
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = TextUtil.filterNull(user_id);
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = TextUtil.filterNull(subject);
	}

	public String getSubject_id() {
		return subject_id;
	}

	public void setSubject_id(String subject_id) {
		this.subject_id = TextUtil.filterNull(subject_id);
	}

	public String getPackageName() {
		return packageName;
	}

	/**
	 * The setter is named setPackage, but it fills the field that getPackageName returns.
	 */
	public void setPackage(String packageName) {
		this.packageName = TextUtil.filterNull(packageName);
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = TextUtil.filterNull(status);
	}

	public List<KnowledgeGroup> getKnowledge() {
		return knowledge;
	}

	/**
	 * The list is stored as given, with no null filtering and no copy, so later changes to it show
	 * through this object.
	 */
	public void setKnowledge(List<KnowledgeGroup> knowledge) {
		this.knowledge = knowledge;
	}
}
