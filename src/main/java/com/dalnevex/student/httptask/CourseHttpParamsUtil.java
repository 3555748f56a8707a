/*
 * Builds the course API requests on top of BaseHttpParamsUtil. Each method returns an
 * HttpTaskParams for the caller to execute, with only the parameters its endpoint needs, and
 * access_token is added on those that act for a signed-in user.
 */
package com.dalnevex.student.httptask;

import com.rentalor.http.params.HttpTaskParams;

public class CourseHttpParamsUtil extends BaseHttpParamsUtil {

	public static HttpTaskParams getCourseJson() {
		return newGet("api/course/types");
	}

	public static HttpTaskParams getCourseSearchHot() {
		return newGet("api/course/hot");
	}

	public static HttpTaskParams getCourseExam(String gradeId, String courseId) {
		HttpTaskParams htp = newGet("api/course/exam");
		// courseId is sent under subject_id, not course_id.
		htp.addParam("grade_id", gradeId);
		htp.addParam("subject_id", courseId);
		return htp;
	}

	/**
	 * 按知识点和年级推荐老师
	 */
	public static HttpTaskParams getRecommendTeacher(String subject, String subId, String knowledgeIds, String gradeIds,
			String address, String lat, String lon) {
		// A POST with every argument sent as a string; lat and lon are passed as given, so callers
		// format the coordinates.
		HttpTaskParams htp = newPost("api/course/recommend");
		htp.addParam("subject", subject);
		htp.addParam("subject_id", subId);
		htp.addParam("knowledge_ids", knowledgeIds);
		htp.addParam("grade_ids", gradeIds);
		htp.addParam("address", address);
		htp.addParam("lat", lat);
		htp.addParam("lon", lon);
		return htp;
	}

	public static HttpTaskParams getAdviserCourseMgr(String accessToken) {
		HttpTaskParams htp = newGet("api/course/adviser");
		htp.addParam("access_token", accessToken);
		return htp;
	}

	public static HttpTaskParams getAdviserCourseDetail(String accessToken, String id) {
		HttpTaskParams htp = newGet("api/course/adviser/detail");
		htp.addParam("access_token", accessToken);
		htp.addParam("id", id);
		return htp;
	}

	public static HttpTaskParams getCourseProgress(String accessToken) {
		HttpTaskParams htp = newGet("api/course/progress");
		htp.addParam("access_token", accessToken);
		return htp;
	}

	/**
	 * @return 用户二维码图片的地址
	 */
	public static String getQrCode(String userId) {
		// Built with HttpTaskParams.newGet directly, bypassing addTrack, so the returned URL
		// carries user_id but never track_user_id.
		HttpTaskParams htp = HttpTaskParams.newGet(getUrl("api/course/qrcode"));
		htp.addParam("user_id", userId);
		return htp.getUrl();
	}

	public static HttpTaskParams getConfirmClass(String accessToken, String id) {
		HttpTaskParams htp = newPost("api/course/confirm");
		htp.addParam("access_token", accessToken);
		htp.addParam("id", id);
		return htp;
	}

	/**
	 * 上传一张作业图片
	 */
	public static HttpTaskParams getUploadClass(String accessToken, byte[] data) {
		HttpTaskParams htp = newUpload("api/course/homework");
		htp.addParam("access_token", accessToken);
		// The image bytes go in a byte parameter named file on an upload request.
		htp.addByteParam("file", data);
		return htp;
	}
}
