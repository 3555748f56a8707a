/*
 * Builds the teacher API requests: paged lists and videos, lookups by comma-separated ids, detail,
 * favouriting and quick recommendation. All of them are GETs except collect and uncollect, which
 * are POSTs.
 */
package com.dalnevex.student.httptask;

import com.rentalor.http.params.HttpTaskParams;

public class TeacherHttpParamsUtil extends BaseHttpParamsUtil {

	public static HttpTaskParams getTeacherListByCourseName(String courseName, int nextPageStartIndex, int pageLimit) {
		HttpTaskParams htp = newGet("api/teacher/list");
		htp.addParam("course_name", courseName);
		// Paging is offset based: start is the index where the next page begins and limit is its
		// size, e.g. after two pages of 10 the caller passes start 20 and limit 10.
		htp.addParam("start", String.valueOf(nextPageStartIndex));
		htp.addParam("limit", String.valueOf(pageLimit));
		return htp;
	}

	/**
	 * @param ids 逗号分隔的课程id
	 */
	public static HttpTaskParams getTeacherListByIds(String ids) {
		HttpTaskParams htp = newGet("api/teacher/list_by_ids");
		htp.addParam("ids", ids);
		return htp;
	}

	public static HttpTaskParams getTeacherVideos(int nextPageStartIndex, int pageLimit) {
		HttpTaskParams htp = newGet("api/teacher/videos");
		htp.addParam("start", String.valueOf(nextPageStartIndex));
		htp.addParam("limit", String.valueOf(pageLimit));
		return htp;
	}

	public static HttpTaskParams getTeacherVideosByIds(String ids) {
		HttpTaskParams htp = newGet("api/teacher/videos_by_ids");
		htp.addParam("ids", ids);
		return htp;
	}

	public static HttpTaskParams getTeacherDetail(String courseId, String accessToken) {
		HttpTaskParams htp = newGet("api/teacher/detail");
		htp.addParam("course_id", courseId);
		htp.addParam("access_token", accessToken);
		return htp;
	}

	public static HttpTaskParams getCollectCourse(String courseId, String accessToken) {
		// Favouriting and unfavouriting send the same two parameters and differ only in path.
		HttpTaskParams htp = newPost("api/teacher/collect");
		htp.addParam("course_id", courseId);
		htp.addParam("access_token", accessToken);
		return htp;
	}

	public static HttpTaskParams getCollectCancelCourse(String courseId, String accessToken) {
		HttpTaskParams htp = newPost("api/teacher/uncollect");
		htp.addParam("course_id", courseId);
		htp.addParam("access_token", accessToken);
		return htp;
	}

	/**
	 * 按科目快速推荐老师
	 */
	public static HttpTaskParams getRecommendTeacher(String courseName, String courseId) {
		HttpTaskParams htp = newGet("api/teacher/recommend");
		// The course name is sent as subject and the id as subject_id, the same keys
		// CourseHttpParamsUtil.getRecommendTeacher uses for its subject arguments.
		htp.addParam("subject", courseName);
		htp.addParam("subject_id", courseId);
		return htp;
	}
}
