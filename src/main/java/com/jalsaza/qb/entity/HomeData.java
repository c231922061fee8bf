/*
 * Bundles the home screen data: exercise totals as strings, the user's avatar, the latest exercise
 * details, the subject list and the recommendations. Every field is private with a plain getter
 * and setter. None has a default, so each one stays null until it is set.
 */
package com.jalsaza.qb.entity;

import java.util.List;

/**
 * 首页数据实体
 */
public class HomeData {
    //模拟天数
    private String exce_days;
    //总模拟题数
    private String exce_questions;
    //总错题数
    private String exce_error_questions;
    /**
     * Kept as a plain string; nothing here checks its format.
     */
    private String user_avatar;
    //最近模拟详细信息
    private LastExerciseInfo last_exce_info;
    //用户考过的科目
    private List<Subject> course_list;
    //推荐模拟
    private List<RecommendDataType> recommendation_info;

    /**
     * Returns the stored string as is, or null if it was never set; numeric use needs parsing
     * first.
     */
    public String getExce_days() {
        return exce_days;
    }

    public void setExce_days(String exce_days) {
        this.exce_days = exce_days;
    }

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

    public List<Subject> getCourse_list() {
        return course_list;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through here.
     */
    public void setCourse_list(List<Subject> course_list) {
        this.course_list = course_list;
    }

    public List<RecommendDataType> getRecommendation_info() {
        return recommendation_info;
    }

    public void setRecommendation_info(List<RecommendDataType> recommendation_info) {
        this.recommendation_info = recommendation_info;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }


}
