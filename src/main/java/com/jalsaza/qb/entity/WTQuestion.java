/*
 * Carries one question from a question list as parsed by Gson, with every field tied to its JSON
 * key by @SerializedName. It mirrors Question but adds data_id and data_content for the material,
 * keeps data_id as a String, and has no favorite, score, material object or text-location fields.
 * Unlike Question it is not Serializable. Each field has a getter and setter.
 */
package com.jalsaza.qb.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WTQuestion {
    @SerializedName("id")
    String id;
    /**
     * This is a String here, whereas Question.data_id is an int, so values must be converted when
     * moving between the two types.
     */
    @SerializedName("data_id")
    String data_id;
    /**
     * Material text in the same SourceType list form as the stem, answer and explanation; it is
     * null when the key is absent.
     */
    @SerializedName("data_content")
    ArrayList<SourceType> data_content;
    @SerializedName("number")
    String number;
    @SerializedName("is_choice")
    String is_choice;
    @SerializedName("option")//选项
    ArrayList<Option> option;
    @SerializedName("title")//标干
    ArrayList<SourceType> tiganList;
    @SerializedName("answer")//答案
    ArrayList<SourceType> answer;
    @SerializedName("explain")//解析
    ArrayList<SourceType> explain;
    @SerializedName("source")//来源
    String source;
    /**
     * The key user_selected fills a field named uselected, read through getUselected and
     * setUselected; Question keeps the same key in a field called user_selected.
     */
    @SerializedName("user_selected")//用户上次的选择
    String uselected;
    /**
     * Numeric statistics stay at 0 and 0.0f when their keys are missing, so a zero cannot be told
     * apart from an absent value.
     */
    @SerializedName("total_answered")
    int total_answered;
    /**
     * spend_time is a String, not a number, as it is in Question.
     */
    @SerializedName("spend_time")
    String spend_time;
    @SerializedName("correct_percent")
    float correct_percent;
    @SerializedName("freq_error_option")
    String freq_error_option;
    @SerializedName("extra_info")
    String extra_info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData_id() {
        return data_id;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public ArrayList<SourceType> getData_content() {
        return data_content;
    }

    public void setData_content(ArrayList<SourceType> data_content) {
        this.data_content = data_content;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getIs_choice() {
        return is_choice;
    }

    public void setIs_choice(String is_choice) {
        this.is_choice = is_choice;
    }

    public ArrayList<Option> getOption() {
        return option;
    }

    public void setOption(ArrayList<Option> option) {
        this.option = option;
    }

    public ArrayList<SourceType> getTiganList() {
        return tiganList;
    }

    public void setTiganList(ArrayList<SourceType> tiganList) {
        this.tiganList = tiganList;
    }

    public ArrayList<SourceType> getAnswer() {
        return answer;
    }

    public void setAnswer(ArrayList<SourceType> answer) {
        this.answer = answer;
    }

    public ArrayList<SourceType> getExplain() {
        return explain;
    }

    public void setExplain(ArrayList<SourceType> explain) {
        this.explain = explain;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUselected() {
        return uselected;
    }

    public void setUselected(String uselected) {
        this.uselected = uselected;
    }

    public int getTotal_answered() {
        return total_answered;
    }

    public void setTotal_answered(int total_answered) {
        this.total_answered = total_answered;
    }

    public float getCorrect_percent() {
        return correct_percent;
    }

    public void setCorrect_percent(float correct_percent) {
        this.correct_percent = correct_percent;
    }

    public String getFreq_error_option() {
        return freq_error_option;
    }

    public void setFreq_error_option(String freq_error_option) {
        this.freq_error_option = freq_error_option;
    }

    public String getExtra_info() {
        return extra_info;
    }

    public void setExtra_info(String extra_info) {
        this.extra_info = extra_info;
    }

    public String getSpend_time() {
        return spend_time;
    }

    public void setSpend_time(String spend_time) {
        this.spend_time = spend_time;
    }
}
