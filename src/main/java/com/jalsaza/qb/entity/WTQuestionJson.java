/*
 * Holds one batch of WTQuestion items from Gson parsing, with a cid, an int oid, a has_more flag
 * and two suffix strings named for the correct and error cases.
 */
package com.jalsaza.qb.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WTQuestionJson {
    private String cid;
    private int oid;
    /**
     * The JSON key is questions, but the field and its accessors use the spelling quesionList;
     * because of the annotation, renaming the field does not break parsing.
     */
    @SerializedName("questions")
    private ArrayList<WTQuestion> quesionList;
    /**
     * has_more is a String, so a caller must compare its text rather than test a boolean.
     */
    private String has_more;
    private String suffix_if_correct;
    private String suffix_if_error;

    public String getSuffix_if_error() {
        return suffix_if_error;
    }

    public void setSuffix_if_error(String suffix_if_error) {
        this.suffix_if_error = suffix_if_error;
    }

    public String getSuffix_if_correct() {
        return suffix_if_correct;
    }

    public void setSuffix_if_correct(String suffix_if_correct) {
        this.suffix_if_correct = suffix_if_correct;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public ArrayList<WTQuestion> getQuesionList() {
        return quesionList;
    }

    public void setQuesionList(ArrayList<WTQuestion> quesionList) {
        this.quesionList = quesionList;
    }

    public String getHas_more() {
        return has_more;
    }

    public void setHas_more(String has_more) {
        this.has_more = has_more;
    }
}
