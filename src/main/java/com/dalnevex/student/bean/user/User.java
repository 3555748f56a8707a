/*
 * Holds one user's account data: identity and profile strings, an access token, an optional
 * activity record and a list of favourite teachers. isLogin and isUnLogin look only at whether
 * access_token is empty, so setting or clearing the token is what flips them. The activity getters
 * forward to UserActivity and return an empty string when no activity is set. This lets toString
 * and callers read them without null checks.
 */
package com.dalnevex.student.bean.user;

import com.rentalor.util.TextUtil;
import com.dalnevex.student.bean.teacher.Teacher;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {

	private static final long serialVersionUID = 1L;
	private String access_token = "";
	private String user_id = "";
	private String username = "";
	private String mobile = "";
	private String avatar = "";
	/**
	 * phase and grade are plain string codes; isPhaseNone treats both an empty phase and "0" as no
	 * phase.
	 */
	private String phase = "";
	private String grade = "";

	/**
	 * May be null; every getActivity* helper checks for that before delegating.
	 */
	private UserActivity activity;
	/**
	 * Null until setCollect is called, and stored as the caller's list rather than a copy.
	 */
	private List<Teacher> collect; // 收藏的老师列表

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String id) {
		this.user_id = TextUtil.filterNull(id);
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String oauthToken) {
		this.access_token = TextUtil.filterNull(oauthToken);
	}

	public String getUserName() {
		return username;
	}

	public void setUserName(String name) {
		this.username = TextUtil.filterNull(name);
	}

	public void setAvatar(String avatar) {
		this.avatar = TextUtil.filterNull(avatar);
	}

	public String getAvatar() {
		return avatar;
	}

	public void setMobile(String mobile) {
		this.mobile = TextUtil.filterNull(mobile);
	}

	public String getMobile() {
		return mobile;
	}

	public void setPhase(String phase) {
		this.phase = TextUtil.filterNull(phase);
	}

	public String getPhase() {
		return phase;
	}

	/**
	 * For example, phase "" or "0" gives true, while "2" gives false.
	 */
	public boolean isPhaseNone() {
		return TextUtil.isEmpty(phase) || "0".equals(phase);
	}

	public void setGrade(String grade) {
		this.grade = TextUtil.filterNull(grade);
	}

	public String getGrade() {
		return grade;
	}

	public boolean isLogin() {
		return !TextUtil.isEmpty(access_token);
	}

	/**
	 * Always the opposite of isLogin, since both test the same token.
	 */
	public boolean isUnLogin() {
		return TextUtil.isEmpty(access_token);
	}

	public UserActivity getActivity() {
		return activity;
	}

	public void setActivity(UserActivity userActivity) {
		this.activity = userActivity;
	}

	public String getActivityTitle() {
		return activity == null ? "" : activity.getTitle();
	}

	public String getActivityRegCode() {
		return activity == null ? "" : activity.getRegCode();
	}

	public String getActivityUrl() {
		return activity == null ? "" : activity.getUrl();
	}

	public String getActivityShareTitle() {
		return activity == null ? "" : activity.getShare_Title();
	}

	/**
	 * Maps to the activity's share HTML field, not to a separate plain-text one.
	 */
	public String getActivityShareText() {
		return activity == null ? "" : activity.getShare_Html();
	}

	public String getActivityShareLinkUrl() {
		return activity == null ? "" : activity.getShare_Link();
	}

	// ---------------------- 用户收藏 ----------------------

	public void setCollect(List<Teacher> teachers) {
		this.collect = teachers;
	}

	public List<Teacher> getCollectTeachers() {
		return collect;
	}

	@Override
	public String toString() {
		// Writes one "~~name = value" line per field. The activity values come through the
		// null-safe getters, so a missing activity prints empty values. phase, grade and the
		// favourites list are not included.
		StringBuilder sb = new StringBuilder();
		sb.append("~~id = ");
		sb.append(user_id);
		sb.append("\n~~name = ");
		sb.append(username);
		sb.append("\n~~token = ");
		sb.append(access_token);
		sb.append("\n~~avatar = ");
		sb.append(avatar);
		sb.append("\n~~mobile = ");
		sb.append(mobile);
		sb.append("\n~~act_title = ");
		sb.append(getActivityTitle());
		sb.append("\n~~act_regcode = ");
		sb.append(getActivityRegCode());
		sb.append("\n~~act_url = ");
		sb.append(getActivityUrl());
		sb.append("\n~~act_s_title = ");
		sb.append(getActivityShareTitle());
		sb.append("\n~~act_s_text = ");
		sb.append(getActivityShareText());
		sb.append("\n~~act_s_link = ");
		sb.append(getActivityShareLinkUrl());
		sb.append("\n");
		return sb.toString();
	}

}
