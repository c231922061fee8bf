/*
 * Carries one question as parsed from JSON by Gson: the stem, options, answer and explanation as
 * lists, plus answer statistics, the user's selection, a favorite flag and text-location lists.
 * Keys map to fields through @SerializedName where one is given, and by field name otherwise, so
 * renaming an unannotated field changes which key it reads. The class is Serializable, so any
 * object it holds must also be serializable when an instance goes through Java serialization.
 * Everything else is plain get and set.
 */
package com.jalsaza.qb.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Question implements Serializable {
    @SerializedName("id")
    String id;
    @SerializedName("number")
    String number;
    @SerializedName("is_choice")
    String is_choice;
    /**
     * Null until set or parsed; the getter hands out the same list object, so a caller that edits
     * it changes this question.
     */
    @SerializedName("option")//选项
    ArrayList<Option> option;
    /**
     * The JSON key is "title", but the field and its accessors are named tiganList, so search for
     * either when tracing the stem.
     */
    @SerializedName("title")//标干
    ArrayList<SourceType> tiganList;
    @SerializedName("answer")//答案
    ArrayList<SourceType> answer;
    @SerializedName("explain")//解析
    ArrayList<SourceType> explain;
    @SerializedName("source")//来源
    String source;
    /**
     * No annotation, so Gson fills it from a key named total_answered; a missing key leaves it at
     * 0, as with correct_percent below.
     */
    int total_answered;

    public String getSpend_time() {
        return spend_time;
    }

    public void setSpend_time(String spend_time) {
        this.spend_time = spend_time;
    }

    /**
     * Kept as a String, unlike the numeric statistics around it; it sits below its accessors but
     * is filled by field name the same way.
     */
    String spend_time;
    float correct_percent;
    String freq_error_option;
    String extra_info;
    boolean favorite;
    /**
     * Explicitly null by default, and it stays null unless a "data" key is parsed or setData is
     * called, so readers must check it.
     */
    MaterialData data=null;
    /**
     * Paper questions only: the id of the material in PaperQuestions.data_list (0 for none) and
     * the question's score.
     */
    int data_id;
    /**
     * data_id and score have getters but no setters, so only parsing by field name or code in this
     * package can set them.
     */
    int score;
    /**
     * Together with the three lists below, this describes how to locate the question in the source
     * text; output_type is a String, and each list may be null.
     */
    @SerializedName("output_type")//原文定位类型
    String output_type;
    @SerializedName("structural_analysis_info_pre")//原文定位前
    ArrayList<StructuralAnalysisInfo> structural_analysis_info_pre;
    @SerializedName("structural_analysis_info_suf")//原文定位后
    ArrayList<StructuralAnalysisInfo> structural_analysis_info_suf;
    @SerializedName("structural_analysis_info")//原文定位
    ArrayList<StructuralAnalysisInfo> structural_analysis_info;
    /**
     * Package-private and unannotated, so it is read by name like spend_time; it holds the user's
     * selection as a String.
     */
    String user_selected;

    public String getUser_selected() {
        return user_selected;
    }

    public void setUser_selected(String user_selected) {
        this.user_selected = user_selected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getData_id() {
        return data_id;
    }

    public int getScore() {
        return score;
    }

    public MaterialData getData() {
        return data;
    }

    public void setData(MaterialData data) {
        this.data = data;
    }

    public String getOutput_type() {
        return output_type;
    }

    public void setOutput_type(String output_type) {
        this.output_type = output_type;
    }

    public ArrayList<StructuralAnalysisInfo> getStructural_analysis_info_pre() {
        return structural_analysis_info_pre;
    }

    public void setStructural_analysis_info_pre(ArrayList<StructuralAnalysisInfo> structural_analysis_info_pre) {
        this.structural_analysis_info_pre = structural_analysis_info_pre;
    }

    public ArrayList<StructuralAnalysisInfo> getStructural_analysis_info_suf() {
        return structural_analysis_info_suf;
    }

    public void setStructural_analysis_info_suf(ArrayList<StructuralAnalysisInfo> structural_analysis_info_suf) {
        this.structural_analysis_info_suf = structural_analysis_info_suf;
    }

    public ArrayList<StructuralAnalysisInfo> getStructural_analysis_info() {
        return structural_analysis_info;
    }

    public void setStructural_analysis_info(ArrayList<StructuralAnalysisInfo> structural_analysis_info) {
        this.structural_analysis_info = structural_analysis_info;
    }
}
