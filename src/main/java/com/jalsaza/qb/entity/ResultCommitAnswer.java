/*
 * Holds the server's result after answers are committed: question values as strings, last exercise
 * info, outline changes, an error tip, recommendation entries and outline update data. It is a
 * plain bean with one getter and setter per field and no logic, and every field starts null.
 */
package com.jalsaza.qb.entity;

import java.util.List;

public class ResultCommitAnswer {
    /**
     * Both question fields are Strings, so any counting or comparison needs the caller to parse
     * them first.
     */
    private String exce_questions;
    private String exce_error_questions;
    private LastExerciseInfo last_exce_info;
    /**
     * The two lists stay null until set, so callers must null-check before looping; here a missing
     * list and an empty one are not the same.
     */
    private List<ChangeOutline> change_outline;
    private String error_tips;
    private List<RecommendDataType> recommendation_info;
    private ElementTreeData outline_update_info;

    public String getExce_questions() {
        return exce_questions;
    }

    public void setExce_questions(String exce_questions) {
        this.exce_questions = exce_questions;
    }

    public String getExce_error_questions() {
        return exce_error_questions;
    }

    public void setExce_error_questions(String exce_error_questions) {
        this.exce_error_questions = exce_error_questions;
    }

    public LastExerciseInfo getLast_exce_info() {
        return last_exce_info;
    }

    public void setLast_exce_info(LastExerciseInfo last_exce_info) {
        this.last_exce_info = last_exce_info;
    }

    public List<ChangeOutline> getChange_outline() {
        return change_outline;
    }

    public void setChange_outline(List<ChangeOutline> change_outline) {
        this.change_outline = change_outline;
    }

    public String getError_tips() {
        return error_tips;
    }

    public void setError_tips(String error_tips) {
        this.error_tips = error_tips;
    }

    public List<RecommendDataType> getRecommendation_info() {
        return recommendation_info;
    }

    public void setRecommendation_info(List<RecommendDataType> recommendation_info) {
        this.recommendation_info = recommendation_info;
    }

    public ElementTreeData getOutline_update_info() {
        return outline_update_info;
    }

    public void setOutline_update_info(ElementTreeData outline_update_info) {
        this.outline_update_info = outline_update_info;
    }
}
