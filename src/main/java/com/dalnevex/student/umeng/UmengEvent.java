/*
 * Holds the event identifier strings, grouped by the screen that sends them. The string values are
 * what gets recorded, not the constant names. Several values differ from their names, for example
 * CLICK_ABOUT is "clickInfo" and CLICK_EXIT_ACCOUNT is "exitMyAccount". To change what is
 * recorded, edit the value and leave callers alone.
 */
package com.dalnevex.student.umeng;

/**
 * Fields declared in an interface are implicitly public static final. Code reads them as
 * constants, directly or through a class that implements the interface.
 */
public interface UmengEvent {

	/** 首页按钮 */
	String CLICK_QRCODE = "clickQrcode";
	String CLICK_SELECTED_KNOWLEDGE = "clickSelectedKnowledge";
	String CLICK_KNOWLEDGE_BREAKING = "clickKnowledgeBreaking";

	/** 首页 分类 */
	String CLICK_MAIN = "clickMain";
	String CLICK_CATEGORY = "clickCategory";
	String CLICK_BANNER = "clickBanner";

	/** 课程老师分类页面 */
	String SELECT_CLASSIFICATION = "selectClassification";
	String CLICK_HOT = "clickHot";
	String CLICK_HISTORY = "clickHistory";
	String CLICK_FAST_RECOMMEND = "clickFastRecommend";
	String CLICK_ADVISER = "clickAdviser";
	String CLICK_SEARCH = "clickSearch";
	String CLICK_CHANGE_GRADE = "clickChangeGrade";

	/** 课程老师详情 */
	String PLAY_VIDEO = "playVideo";
	String CLICK_MY_ORDER = "clickMyOrder";
	String CLICK_COURSE_INFO = "clickCourseInfo";
	String CLICK_SHARE = "clickShare";
	String CLICK_COLLECTION = "clickCollection";
	String CLICK_COLLECTION_CANCEL = "clickCancelCollection";
	String CLICK_ORDER = "clickOrder";

	/** 课程列表 */
	String CLICK_BANNER_SHARE = "clickBannerShare";
	String CLICK_MY_COLLECTION = "clickMyCollection";

	/** 扫码上课流程 */
	String CLICK_CONTACT = "clickContact";
	String CLICK_CONFIRM_ORDER = "clickConfirmOrder";
	String CLICK_PAY = "clickPay";
	String CLICK_REFUND = "clickRefund";
	/**
	 * The value has no "click" prefix, unlike the constant name.
	 */
	String CLICK_SELECT_PACKAGE = "selectPackage";
	String CLICK_QUESTION_TEST = "clickQuestionTest";
	String CLICK_SUBMIT_COURSE = "clickSumbitCourse";
	String CLICK_REFUSE_COURSE = "clickRefuseCourse";
	String CLICK_ADD_HOMEWORK = "clickAddHomework";
	String CLICK_QUESTION_SUBMIT = "clickQuestionSubmit";
	String CLICK_FAQ = "clickFAQ";
	String CLICK_UPLOAD_HOMEWORK = "clickUploadHomework";
	String CLICK_SELECT_SHARE = "selectShare";
	String CLICK_UPLOAD = "clickUpload";

	/** 侧滑菜单 */
	String CLICK_LOGIN = "clickLogin";
	String CLICK_REGISTER = "clickRegister";
	String CLICK_COURSE_MANAGER = "clickCourseManage";
	/**
	 * The value is "clickInfo", even though the constant is named for About.
	 */
	String CLICK_ABOUT = "clickInfo";
	String CLICK_COMMON_USED_ADDRESS = "clickCommonlyUsedAddress";
	String CLICK_FEED_BACK = "clickFeedback";
	String CLICK_ABOUT_US_TOP = "clickAboutUsTop";
	/**
	 * The value is "exitMyAccount", so it does not follow the click naming pattern.
	 */
	String CLICK_EXIT_ACCOUNT = "exitMyAccount";
	String CLICK_TEL_NUMBER = "clickTelNumber";

	/**
	 * These constants sit under no group heading, so the header comments above do not show which
	 * screen sends them.
	 */
	String CLICK_WEBSITE_VIEW = "clickWebsiteView";
	String CLICK_SHARE_TO_FRIENDS = "clickShareToFriends";
	String CLICK_WECHAT = "clickWechat";

	String CLICK_FORGET_PWD = "clickForgetPWD";
	/**
	 * The add, edit and delete values all end in "CommonlyUsedAddress", matching the constant
	 * CLICK_COMMON_USED_ADDRESS.
	 */
	String CLICK_COMMON_USED_ADDRESS_ADD = "addCommonlyUsedAddress";
	String CLICK_COMMON_USED_ADDRESS_EDIT = "editCommonlyUsedAddress";
	String CLICK_COMMON_USED_ADDRESS_DEL = "deleteCommonlyUsedAddress";
	String CLICK_FEED_BACK_SEND = "confirmFeedback";
	String CLICK_WEIBO = "clickWeibo";
	String CLICK_SERVICE_EMAIL = "clickServiceEmail";

	/**
	 * The last constant, with no group heading.
	 */
	String CLICK_ORDER_AGAIN = "clickOrderAgain";

}
