package com.jalsaza.qb.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of questions as the question APIs return it, with the material they share.
 */
public class QuestionJson {
    private int cid;
    private int oid;
    /**
     * 0 when the questions have no shared material.
     */
    private int data_id;
    /**
     * 1 marks cloze material with numbered blanks.
     */
    private int data_type;
    private ArrayList<SourceType> data_content;
    private String suffix_if_correct;
    private String suffix_if_error;
    @SerializedName("questions")
    private ArrayList<Question> quesionList = new ArrayList<Question>();
    /**
     * Number of questions of the whole paper; set on the client and stored with the page, so a
     * review read back from the stored pages knows it.
     */
    private int volumeQuestionCount;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getOid() {
        return oid;
    }

    public int getData_id() {
        return data_id;
    }

    public void setData_id(int data_id) {
        this.data_id = data_id;
    }

    public int getData_type() {
        return data_type;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    public ArrayList<SourceType> getData_content() {
        return data_content;
    }

    public void setData_content(ArrayList<SourceType> data_content) {
        this.data_content = data_content;
    }

    public String getSuffix_if_correct() {
        return suffix_if_correct;
    }

    public String getSuffix_if_error() {
        return suffix_if_error;
    }

    public ArrayList<Question> getQuesionList() {
        return quesionList;
    }

    public int getVolumeQuestionCount() {
        return volumeQuestionCount;
    }

    public void setVolumeQuestionCount(int volumeQuestionCount) {
        this.volumeQuestionCount = volumeQuestionCount;
    }
}
