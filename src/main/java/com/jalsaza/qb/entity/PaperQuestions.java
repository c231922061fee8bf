/*
 * Holds one paper's content as plain properties: a declared question count, a type string,
 * material data and the questions. question_count is stored apart from questions, so nothing here
 * keeps it equal to questions.size(), and both lists stay null until set.
 */
package com.jalsaza.qb.entity;

import java.util.ArrayList;

public class PaperQuestions {

	private int question_count;

	private String paper_type;

	private ArrayList<MaterialData> data_list;

	private ArrayList<Question> questions;

	public int getQuestion_count() {
		return question_count;
	}

	public void setQuestion_count(int question_count) {
		this.question_count = question_count;
	}

	public String getPaper_type() {
		return paper_type;
	}

	public void setPaper_type(String paper_type) {
		this.paper_type = paper_type;
	}

	public ArrayList<MaterialData> getData_list() {
		return data_list;
	}

	public void setData_list(ArrayList<MaterialData> data_list) {
		this.data_list = data_list;
	}

	public ArrayList<Question> getQuestions() {
		return questions;
	}

	public void setQuestions(ArrayList<Question> questions) {
		this.questions = questions;
	}
}
