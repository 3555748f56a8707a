/*
 * A serializable exam made up of question and knowledge-group lists plus a title. It only holds
 * data, and setters store values unchanged.
 */
package com.dalnevex.student.bean.course;

import java.io.Serializable;
import java.util.List;

public class CourseExam implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private List<ExamQuestion> questions;
	private List<SubClassGroup> knowledge;
	private String title = "";

	public List<ExamQuestion> getQuestions() {
		return questions;
	}

	public void setQuestions(List<ExamQuestion> questions) {
		this.questions = questions;
	}

	public List<SubClassGroup> getKnowledge() {
		return knowledge;
	}

	public void setKnowledge(List<SubClassGroup> knowledges) {
		knowledge = knowledges;
	}

	/**
	 * Unlike most beans here, the title is not passed through TextUtil.filterNull, so a null stays
	 * null.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
