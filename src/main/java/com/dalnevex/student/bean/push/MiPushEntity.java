/*
 * Holds the fields parsed from a push message: a type, an extend value tied to that type, a title,
 * and an Android Context that is set separately. The isType checks compare the type to the
 * constants without regard to case.
 */
package com.dalnevex.student.bean.push;

import android.content.Context;

import com.rentalor.util.TextUtil;

/**
 * 推送消息的JSON转化类
 */

public class MiPushEntity {
    public static final String TYPE_WEBVIEW = "webview";
    public static final String TYPE_COURSE_LIST = "course_list"; // 课程列表
    public static final String TYPE_COURSE_DETAIL = "course_detail"; // 课程详情
    public static final String TYPE_COURSE_VIDEO_LIST = "course_video_list"; // 课程视频列表
    /**
     * version_update and scan_code have no isType check here, so callers compare getType with them
     * directly.
     */
    public static final String TYPE_VERSION_UPDATE = "version_update";
    public static final String TYPE_SCAN_CODE = "scan_code";

    /**
     * This is not one of the message fields. It is only stored and returned, and it stays null
     * until setContext runs.
     */
    private Context context;
    private String type = ""; // 类型
    private String extend = ""; // 对应type的链接
    private String title = ""; // 标题

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        // Unlike Banner.setType, this setter passes the value through TextUtil.filterNull before
        // storing it.
        this.type = TextUtil.filterNull(type);
    }

    public boolean isTypeWebView() {
        return TYPE_WEBVIEW.equalsIgnoreCase(type);
    }

    public boolean isTypeCourseList() {
        return TYPE_COURSE_LIST.equalsIgnoreCase(type);
    }

    public boolean isTypeCourseDetail() {
        return TYPE_COURSE_DETAIL.equalsIgnoreCase(type);
    }

    public boolean isTypeCourseVideoList() {
        return TYPE_COURSE_VIDEO_LIST.equalsIgnoreCase(type);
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
}
