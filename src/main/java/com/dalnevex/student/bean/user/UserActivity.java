/*
 * Holds the activity a user takes part in: its title, invitation code and page url, plus the
 * title, HTML and link used when sharing it. Fields start empty, and each setter passes its value
 * through TextUtil.filterNull. User reads these values through its getActivity* helpers.
 */
package com.dalnevex.student.bean.user;

import com.rentalor.util.TextUtil;

import java.io.Serializable;

/**
 * 用户参与的活动信息
 */
public class UserActivity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title = "";// 活动标题
	private String regcode = "";// 活动领取红包的邀请码
	private String url = "";// 活动url

	/**
	 * The accessors use the names Share_Title, Share_Html and Share_Link, which differ from these
	 * field names.
	 */
	private String shareTitle = "";// 分享标题
	private String shareHtml = "";// 分享html
	private String shareLink = "";// 分享链接url

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = TextUtil.filterNull(title);
	}

	public String getRegCode() {
		return regcode;
	}

	public void setRegCode(String regCode) {
		this.regcode = TextUtil.filterNull(regCode);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = TextUtil.filterNull(url);
	}

	public String getShare_Title() {
		return shareTitle;
	}

	public void setShare_Title(String shareTitle) {
		this.shareTitle = TextUtil.filterNull(shareTitle);
	}

	public String getShare_Html() {
		return shareHtml;
	}

	public void setShare_Html(String shareHtml) {
		this.shareHtml = TextUtil.filterNull(shareHtml);
	}

	public String getShare_Link() {
		return shareLink;
	}

	public void setShare_Link(String shareLink) {
		this.shareLink = TextUtil.filterNull(shareLink);
	}

	@Override
	public String toString() {
		// Joins the six fields in declaration order, one per line, with no trailing newline.
		return new StringBuilder().append(title).append("\n").append(regcode)
				.append("\n").append(url).append("\n").append(shareTitle)
				.append("\n").append(shareHtml).append("\n").append(shareLink)
				.toString();
	}

}
