/*
 * Turns JSON strings into course beans using org.json. getSubLevelOnly reads a top-level array
 * into SubLevel items and returns all of them or, on any error, an empty list. getCourseTest
 * checks a status envelope. When status is 1, it fills a CourseExam with questions and with
 * knowledge groups that nest subclass items. Neither method throws. Both return their result
 * object in whatever state it had reached when parsing stopped.
 */
package com.dalnevex.student.util;

import com.rentalor.util.LogMgr;
import com.dalnevex.student.bean.course.CourseExam;
import com.dalnevex.student.bean.course.ExamQuestion;
import com.dalnevex.student.bean.course.SubClassGroup;
import com.dalnevex.student.bean.course.SubClassItem;
import com.dalnevex.student.bean.course.SubLevel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseJsonUtil {

	/** 只有 一二级 维度的课程表数据 */
	public static List<SubLevel> getSubLevelOnly(String str) {
		List<SubLevel> subLevels = new ArrayList<SubLevel>();
		try {
			JSONArray jsonArray = new JSONArray(str);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				SubLevel level = new SubLevel();
				level.setId(jsonObj.getString("id"));
				level.setName(jsonObj.getString("name"));
				level.setType(jsonObj.getString("type"));
				subLevels.add(level);
			}
			return subLevels;
		} catch (Exception e) {
			// Drops entries already parsed, so callers get all or nothing. For example, if the
			// third element lacks "type", the list comes back empty.
			subLevels.clear();
		}
		return subLevels;
	}

	public static CourseExam getCourseTest(String str) {
		CourseExam ct = new CourseExam();
		JSONObject jsonobj = null;
		try {
			jsonobj = new JSONObject(str);
			int status = jsonobj.getInt("status");
			// The value is discarded. The call still throws when "msg" is absent, which sends
			// parsing to the catch and returns an empty exam.
			jsonobj.getString("msg");
			// Any status other than 1 returns the CourseExam untouched.
			if (status != 1) {// 表示失败,或者获取失败
				return ct;
			}
			JSONObject dataJsonobj = jsonobj.getJSONObject("data");
			JSONArray jsonArray = dataJsonobj.getJSONArray("questions");// 获取数据
			List<ExamQuestion> tqs = new ArrayList<ExamQuestion>();
			for (int i = 0; i < jsonArray.length(); i++) {
				// The jsonobj variable is reused for each element, because the envelope is no
				// longer needed.
				jsonobj = jsonArray.getJSONObject(i);
				ExamQuestion tq = new ExamQuestion();
				tq.setId(jsonobj.getString("id"));
				tq.setTitle(jsonobj.getString("title"));
				tq.setGrade_id(jsonobj.getString("grade_id"));
				tq.setGrade_name(jsonobj.getString("grade_name"));
				tq.setSecond_id(jsonobj.getString("second_id"));
				tq.setSecond_name(jsonobj.getString("second_name"));
				tq.setAnswer(jsonobj.getString("answer"));
				tq.setHour(jsonobj.getString("hour"));
				tq.setPhase_id(jsonobj.getString("phase_id"));
				tqs.add(tq);
			}
			// Questions are set before knowledge is parsed. If the knowledge section fails, the
			// returned exam still has its questions but no knowledge.
			ct.setQuestions(tqs);

			jsonArray = dataJsonobj.getJSONArray("knowledge");// 获取知识点数据
			List<SubClassGroup> groups = new ArrayList<SubClassGroup>();
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonobj = jsonArray.getJSONObject(i);
				SubClassGroup scg = new SubClassGroup();
				scg.setId(jsonobj.getString("id"));
				scg.setName(jsonobj.getString("name"));
				// Hours are read as ints here, while question hours are strings. getInt accepts a
				// number or a numeric string. Anything else throws and ends parsing.
				scg.setHour(jsonobj.getInt("hour"));
				scg.setPid(jsonobj.getString("pid"));
				// Every knowledge group must carry a "subclass" array, or parsing stops at that
				// group.
				JSONArray ja = jsonobj.getJSONArray("subclass");
				for (int j = 0; j < ja.length(); j++) {
					jsonobj = ja.getJSONObject(j);
					SubClassItem sci = new SubClassItem();
					sci.setId(jsonobj.getString("id"));
					sci.setName(jsonobj.getString("name"));
					sci.setHour(jsonobj.getInt("hour"));
					sci.setPid(jsonobj.getString("pid"));
					sci.setDesc(jsonobj.getString("desc"));
					scg.getSubclass().add(sci);
				}
				groups.add(scg);
			}
			ct.setQuestions(tqs);
			ct.setKnowledge(groups);
			return ct;
		} catch (Exception e) {
			if(LogMgr.isDebug())e.printStackTrace();
		}
		return ct;
	}

}
