/*
 * Holds the user's answer statistics as parsed by Gson: total, today and yesterday counts,
 * yesterday's rank, average and today's correct rates, and two chart series of UserStatPoint. The
 * counts and the rank are Strings while the rates are ints, so callers must parse the first group
 * but can do arithmetic on the second directly.
 */
package com.jalsaza.qb.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserStatData {
    private String all_do_number;
    private String today_do_number;
    /**
     * The JSON keys are spelled yestoday_*, while the fields say yesterday. The annotations bridge
     * the two, so changing the annotation value, not renaming the field, is what breaks parsing.
     */
    @SerializedName("yestoday_do_number")
    private String yesterday_do_number;
    @SerializedName("yestoday_rank")
    private String yesterday_rank;
    /**
     * Unannotated ints are read by field name, and a non-numeric JSON value here makes Gson
     * parsing fail.
     */
    private int avg_correct_rate;
    private int today_correct_rate;
    private ArrayList<UserStatPoint> do_chart;
    private ArrayList<UserStatPoint> correct_rate_chart;

    public String getAll_do_number() {
        return all_do_number;
    }

    public void setAll_do_number(String all_do_number) {
        this.all_do_number = all_do_number;
    }

    public String getToday_do_number() {
        return today_do_number;
    }

    public void setToday_do_number(String today_do_number) {
        this.today_do_number = today_do_number;
    }

    public String getYesterday_do_number() {
        return yesterday_do_number;
    }

    public void setYesterday_do_number(String yesterday_do_number) {
        this.yesterday_do_number = yesterday_do_number;
    }

    public String getYesterday_rank() {
        return yesterday_rank;
    }

    public void setYesterday_rank(String yesterday_rank) {
        this.yesterday_rank = yesterday_rank;
    }

    public int getAvg_correct_rate() {
        return avg_correct_rate;
    }

    public void setAvg_correct_rate(int avg_correct_rate) {
        this.avg_correct_rate = avg_correct_rate;
    }

    public int getToday_correct_rate() {
        return today_correct_rate;
    }

    public void setToday_correct_rate(int today_correct_rate) {
        this.today_correct_rate = today_correct_rate;
    }

    public ArrayList<UserStatPoint> getDo_chart() {
        return do_chart;
    }

    public void setDo_chart(ArrayList<UserStatPoint> do_chart) {
        this.do_chart = do_chart;
    }

    public ArrayList<UserStatPoint> getCorrect_rate_chart() {
        return correct_rate_chart;
    }

    public void setCorrect_rate_chart(ArrayList<UserStatPoint> correct_rate_chart) {
        this.correct_rate_chart = correct_rate_chart;
    }
}
