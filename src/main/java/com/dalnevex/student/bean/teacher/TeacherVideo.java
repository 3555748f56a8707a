/*
 * Holds the fields shown for one teacher video entry: course id, teacher name, company, teaching
 * age, introduction, category, subject, the video's url, cover and title, and a level. Each string
 * starts empty, and each string setter passes its value through TextUtil.filterNull. level is a
 * plain int that defaults to 0.
 */
package com.dalnevex.student.bean.teacher;

import com.rentalor.util.TextUtil;

/**
 * Unlike the other beans in this package set, this class does not implement Serializable, so Java
 * serialization of an object holding one fails.
 */
public class TeacherVideo {

	private String course_id = "";
	private String username = "";
	private String company = "";
	private String lecture_age = "";
	private String introduce = "";
	private String category = "";
	private String subject = "";

	private String video_url = "";
	private String video_cover = "";
	private String video_title = "";
	/**
	 * A plain int with no constants or predicates here to interpret it, unlike the level in
	 * TeacherDetail.
	 */
	private int level;

	public String getCourse_id() {
		return course_id;
	}

	public void setCourse_id(String course_id) {
		this.course_id = TextUtil.filterNull(course_id);
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = TextUtil.filterNull(username);
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = TextUtil.filterNull(company);
	}

	public String getLecture_age() {
		return lecture_age;
	}

	public void setLecture_age(String lecture_age) {
		this.lecture_age = TextUtil.filterNull(lecture_age);
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = TextUtil.filterNull(introduce);
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = TextUtil.filterNull(category);
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = TextUtil.filterNull(subject);
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = TextUtil.filterNull(video_url);
	}

	public String getVideo_cover() {
		return video_cover;
	}

	public void setVideo_cover(String video_cover) {
		this.video_cover = TextUtil.filterNull(video_cover);
	}

	public String getVideo_title() {
		return video_title;
	}

	public void setVideo_title(String video_title) {
		this.video_title = TextUtil.filterNull(video_title);
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
