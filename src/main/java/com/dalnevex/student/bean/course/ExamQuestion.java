/*
 * Models one exam question with its metadata, the correct answer, answer options and the user's
 * answer. Options arrive as a JSON object string and are unpacked into a sorted map. The two
 * helpers compare the user's answer with the correct one and test whether it is empty.
 */
package com.dalnevex.student.bean.course;

import android.text.TextUtils;

import com.rentalor.util.TextUtil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class ExamQuestion implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id = "";
	private String title = "";
	private String grade_id = "";
	private String grade_name = "";
	private String second_id = "";
	private String second_name = "";
	private String answer = "";
	private String hour = "";
	private String phase_id = "";
	private String name = "";
	/**
	 * A TreeMap keeps options sorted by key, so keys "C","A","B" come out as A, B, C no matter
	 * what order the JSON used.
	 */
	private SortedMap<String, String> optionsMap = new TreeMap<String, String>();
	private String userAnswer = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = TextUtil.filterNull(id);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = TextUtil.filterNull(title);
	}

	public String getGrade_id() {
		return grade_id;
	}

	public void setGrade_id(String grade_id) {
		this.grade_id = TextUtil.filterNull(grade_id);
	}

	public String getGrade_name() {
		return grade_name;
	}

	public void setGrade_name(String grade_name) {
		this.grade_name = TextUtil.filterNull(grade_name);
	}

	public String getSecond_id() {
		return second_id;
	}

	public void setSecond_id(String second_id) {
		this.second_id = TextUtil.filterNull(second_id);
	}

	public String getSecond_name() {
		return second_name;
	}

	public void setSecond_name(String second_name) {
		this.second_name = TextUtil.filterNull(second_name);
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = TextUtil.filterNull(answer);
	}

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = TextUtil.filterNull(hour);
	}

	public String getPhase_id() {
		return phase_id;
	}

	public void setPhase_id(String phase_id) {
		this.phase_id = TextUtil.filterNull(phase_id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = TextUtil.filterNull(name);
	}

	/**
	 * Parses option as a JSON object and adds each key/value to the existing map without clearing
	 * it first, so repeated calls merge. Any failure, such as malformed JSON or a null string,
	 * clears the whole map, including entries from earlier calls.
	 */
	public void setOption(String option) {
		try {
			JSONObject jsonObj = new JSONObject(option);
			Iterator<String> keys = jsonObj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// getString turns non-string JSON values such as numbers into their string form.
				optionsMap.put(key, jsonObj.getString(key));
			}
		} catch (Exception e) {
			optionsMap.clear();
		}
	}

	/**
	 * Returns the live map and not a copy, so changes made by callers alter this question's
	 * options.
	 */
	public Map<String, String> getOption() {
		return optionsMap;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = TextUtil.filterNull(userAnswer);
	}

	/**
	 * An exact, case-sensitive string comparison: an empty user answer counts as wrong unless the
	 * correct answer is also empty, and "a" against "A" counts as wrong.
	 */
	public boolean isUserAnswerWrong() {
		return !userAnswer.equals(answer);
	}

	/**
	 * True when userAnswer is null or has length zero.
	 */
	public boolean isUserAnswerEmpty() {
		return TextUtils.isEmpty(userAnswer);
	}

	/**
	 * A key/value pair whose setters pass values through TextUtil.filterNull.
	 */
	public static class Option {
		private String key = "";
		private String value = "";

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = TextUtil.filterNull(key);
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = TextUtil.filterNull(value);
		}
	}
}
