/*
 * Holds one teacher's course detail as a mutable bean: profile text, video, map icons, price
 * level, coordinates, course packages and a favourite flag. Every string field starts as an empty
 * string, and each string setter passes its argument through TextUtil.filterNull before storing
 * it. The derived checks read stored values and keep no extra state: the sex and price-level
 * predicates compare codes, and hasLatlng depends on the coordinate setters having parsed a
 * number. The two list fields, and the int, long and boolean fields, are stored exactly as given.
 */
package com.dalnevex.student.bean.teacher;

import com.rentalor.util.TextUtil;
import com.dalnevex.student.bean.course.CoursePackage;

import java.io.Serializable;
import java.util.List;

public class TeacherDetail implements Serializable {

	/**
	 * These codes are compared against level by the isPriceLevel predicates. The default level of
	 * 0 matches none of them.
	 */
	public static final int PRICE_LEVEL_LOW = 0x01; // 低价
	public static final int PRICE_LEVEL_MID = 0x02; // 市场价
	public static final int PRICE_LEVEL_HIGH = 0x03; // 高价

	private static final long serialVersionUID = 1L;

	private String course_id = "";
	private String subject = ""; // 科目
	private String market_price = ""; // 市场价格
	private String first_comments = ""; // 标签1
	private String second_comments = ""; // 标签2
	private String third_comments = ""; // 标签3

	private String username = ""; // 教师姓名
	private String sex = ""; // 性别 1-男 2-女
	private String avatar = ""; // 头像
	private String lecture_age = ""; // 讲课年龄
	private String office = ""; // 职位
	private String company = ""; // 公司
	private String verify = ""; // 荣誉-认证信息
	private String introduce = ""; // 个人介绍
	/**
	 * Stays null until setDesc is called, unlike the string fields, which start empty. Java
	 * serialization of this bean also requires the list's elements to be serializable.
	 */
	private List<Desc> desc; // 个人简介

	private String video_url = ""; // 视频地址
	private String video_cover = ""; // 视频封面
	private String video_title = ""; // 视频标题

	/**
	 * Numeric price, kept apart from the string market_price; no setter links the two.
	 */
	private int price;

	private String icon = ""; // 地图图标
	private String circular_icon = ""; // 地图气泡 教师头像小圆图标
	private String schedule = ""; // 可上课时间

	/**
	 * Price-level code read by isPriceLevelLow, isPriceLevelMid and isPriceLevelHigh.
	 */
	private int level;
	private String location = ""; // level2_id,level3_id
	private String address = ""; // "location": "北京市海淀区", // 地区3级域名
	/**
	 * NaN marks an unset coordinate and hasLatlng tests for it, so 0.0 counts as a real position.
	 */
	private double lon = Double.NaN;
	private double lat = Double.NaN;
	private long traveltime; // 路途时间（秒） - 本地
	private String mobile = ""; // 老师手机号
	private String share_url = ""; // 分享链接
	private boolean iscollect; // boolean型 true/false
	/**
	 * Exposed through getPackage and setPackage, and null until set.
	 */
	private List<CoursePackage> coursePackages;

	public String getCourse_id() {
		return course_id;
	}

	public void setCourse_id(String course_id) {
		this.course_id = TextUtil.filterNull(course_id);
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = TextUtil.filterNull(subject);
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = TextUtil.filterNull(market_price);
	}

	public String getFirst_comments() {
		return first_comments;
	}

	public void setFirst_comments(String first_comments) {
		this.first_comments = TextUtil.filterNull(first_comments);
	}

	public String getSecond_comments() {
		return second_comments;
	}

	public void setSecond_comments(String second_comments) {
		this.second_comments = TextUtil.filterNull(second_comments);
	}

	public String getThird_comments() {
		return third_comments;
	}

	public void setThird_comments(String third_comments) {
		this.third_comments = TextUtil.filterNull(third_comments);
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = TextUtil.filterNull(username);
	}

	/**
	 * The raw sex code has no getter and is read only through these two checks. Any value other
	 * than "1" or "2", including the initial empty string, makes both return false.
	 */
	public boolean isSexMan() {
		return "1".equals(sex);
	}

	public boolean isSexWoman() {
		return "2".equals(sex);
	}

	public void setSex(String sex) {
		this.sex = TextUtil.filterNull(sex);
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = TextUtil.filterNull(avatar);
	}

	public String getLecture_age() {
		return lecture_age;
	}

	public void setLecture_age(String lecture_age) {
		this.lecture_age = TextUtil.filterNull(lecture_age);
	}

	public String getOffice() {
		return office;
	}

	public void setOffice(String office) {
		this.office = TextUtil.filterNull(office);
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = TextUtil.filterNull(company);
	}

	public String getVerify() {
		return verify;
	}

	public void setVerify(String verify) {
		this.verify = TextUtil.filterNull(verify);
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = TextUtil.filterNull(introduce);
	}

	public List<Desc> getDesc() {
		return desc;
	}

	public void setDesc(List<Desc> desc) {
		this.desc = desc;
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

	/**
	 * For example, setLevel(2) makes this true and the other two false.
	 */
	public boolean isPriceLevelMid() {
		return level == PRICE_LEVEL_MID;
	}

	public boolean isPriceLevelHigh() {
		return level == PRICE_LEVEL_HIGH;
	}

	public boolean isPriceLevelLow() {
		return level == PRICE_LEVEL_LOW;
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

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = TextUtil.filterNull(schedule);
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = TextUtil.filterNull(location);
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = TextUtil.filterNull(address);
	}

	public double getLon() {
		return lon;
	}

	/**
	 * Takes text so the raw value can be passed straight in. An empty argument returns before
	 * parsing and leaves the earlier value, which is NaN at first. "116.32" becomes 116.32, while
	 * "abc" throws inside parseDouble and is swallowed. The text "NaN" parses to NaN, so hasLatlng
	 * then reports the coordinate as unset.
	 */
	public void setLon(String lon) {
		if (TextUtil.isEmpty(lon)) {
			return;
		}
		try {
			this.lon = Double.parseDouble(lon);
		} catch (Exception e) {
			// unparsable value keeps the previous longitude
		}
	}

	public double getLat() {
		return lat;
	}

	/**
	 * Same rules as setLon: empty or unparsable input leaves lat unchanged.
	 */
	public void setLat(String lat) {
		if (TextUtil.isEmpty(lat)) {
			return;
		}
		try {
			this.lat = Double.parseDouble(lat);
		} catch (Exception e) {
			// unparsable value keeps the previous latitude
		}
	}

	public int getDistance() {
		return 0;
	}

	public long getTraveltime() {
		return traveltime;
	}

	/**
	 * Stored as given; the field comment gives the unit as seconds.
	 */
	public void setTraveltime(long traveltime) {
		this.traveltime = traveltime;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = TextUtil.filterNull(mobile);
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = TextUtil.filterNull(share_url);
	}

	public boolean isIscollect() {
		return iscollect;
	}

	public void setIscollect(boolean iscollect) {
		this.iscollect = iscollect;
	}

	public List<CoursePackage> getPackage() {
		return coursePackages;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show through
	 * getPackage.
	 */
	public void setPackage(List<CoursePackage> coursePackages) {
		this.coursePackages = coursePackages;
	}

	/**
	 * True only after both setLat and setLon have stored a parsed number. A teacher with just one
	 * coordinate still returns false.
	 */
	public boolean hasLatlng() {
		return !Double.isNaN(lat) && !Double.isNaN(lon);
	}

}
