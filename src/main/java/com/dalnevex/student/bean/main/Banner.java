/*
 * Holds one banner entry. It has an image, a type string that decides what tapping the banner
 * opens, an extend value tied to that type, a title and optional share data from a BannerActivity.
 * The isType checks compare the type to the constants without regard to case. The share getters
 * read through the attached activity and return "" when none is set.
 */
package com.dalnevex.student.bean.main;

import com.rentalor.util.TextUtil;

public class Banner {
    public static final String TYPE_WEBVIEW = "webview";
    public static final String TYPE_TEACHER_LIST = "course_list"; // 课程列表
    public static final String TYPE_TEACHER_DETAIL = "course_detail"; // 课程详情
    public static final String TYPE_TEACHER_VIDEO_LIST = "course_video_list"; // 课程视频列表
    public static final String TYPE_APPVIEW_SHARE = "appview_share"; // 活动分享
    /**
     * No isType check matches "none", so a banner with this type answers false to every check
     * below.
     */
    public static final String TYPE_NONE = "none";

    private String photo = ""; // 图片链接
    private String type = ""; // 类型
    private String extend = ""; // 对应type的链接
    private String title = ""; // 标题
    private BannerActivity activity; // 当前活动的分享信息

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        // A null photo becomes "". Any other value is trimmed, so " a.jpg " is stored as "a.jpg".
        this.photo = photo == null ? "" : photo.trim();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        // The type is stored as given, so it can be null. equalsIgnoreCase(null) returns false, so
        // every isType check then answers false.
        this.type = type;
    }

    public boolean isTypeWebView() {
        // Case is ignored, so "WebView" and "WEBVIEW" both match.
        return TYPE_WEBVIEW.equalsIgnoreCase(type);
    }

    public boolean isTypeTeacherList() {
        return TYPE_TEACHER_LIST.equalsIgnoreCase(type);
    }

    public boolean isTypeTeacherDetail() {
        return TYPE_TEACHER_DETAIL.equalsIgnoreCase(type);
    }

    public boolean isTypeTeacherVideoList() {
        return TYPE_TEACHER_VIDEO_LIST.equalsIgnoreCase(type);
    }

    public boolean isTypeAppViewShare() {
        return TYPE_APPVIEW_SHARE.equalsIgnoreCase(type);
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = TextUtil.filterNull(extend);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = TextUtil.filterNull(title);
    }

    public void setActivity(BannerActivity activity) {
        this.activity = activity;
    }

    public String getActivityShareTitle() {
        // With no activity set, all three share getters return "" instead of throwing.
        return activity == null ? "" : activity.getShare_title();
    }

    public String getActivityShareText() {
        return activity == null ? "" : activity.getShare_html();
    }

    public String getActivityShareLinkUrl() {
        return activity == null ? "" : activity.getShare_link();
    }
}
