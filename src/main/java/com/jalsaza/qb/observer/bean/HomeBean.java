/*
 * Holds home-screen data: the exercised and wrongly answered question values as strings, a list of
 * recommendations and the last exercise session. It has plain getters and setters with no checks,
 * and Session can pass instances to its observers.
 */
package com.jalsaza.qb.observer.bean;

import com.jalsaza.qb.entity.LastExerciseInfo;
import com.jalsaza.qb.entity.RecommendDataType;

import java.util.List;

public class HomeBean {

	/**
	 * Kept as a string rather than a number, so callers must parse it before doing any arithmetic.
	 */
	private String exce_questions;
	
	private String exce_error_questions;

	/**
	 * Stays null until set; the setter stores the given list itself, so later changes to that list
	 * show here.
	 */
	private List<RecommendDataType> recommendation_info;

    private LastExerciseInfo last_exce_info;

	public String getExce_questions() {
		return exce_questions;
	}

	public void setExce_questions(String pExce_questions) {
		this.exce_questions = pExce_questions;
	}

	public String getExce_error_questions() {
		return exce_error_questions;
	}

	public void setExce_error_questions(String pExce_error_questions) {
		this.exce_error_questions = pExce_error_questions;
	}

	public List<RecommendDataType> getRecommendation_info() {
		return recommendation_info;
	}

	public void setRecommendation_info(List<RecommendDataType> pRecommendation_info) {
		this.recommendation_info = pRecommendation_info;
	}

    public LastExerciseInfo getLast_exce_info() {
        return last_exce_info;
    }

    public void setLast_exce_info(LastExerciseInfo pLast_exce_info) {
        this.last_exce_info = pLast_exce_info;
    }
}
