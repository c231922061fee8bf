package com.jalsaza.qb.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One answer option of a question.
 */
public class Option implements Serializable {
    /**
     * The option letter, "A", "B", ...
     */
    private String symbol;
    @SerializedName("content")
    private ArrayList<SourceType> contentList;
    /**
     * Per-option analysis; may be absent.
     */
    private ArrayList<SourceType> analysis;
    /**
     * 1 marks the correct option.
     */
    private int correct;

    public String getSymbol() {
        return symbol;
    }

    public ArrayList<SourceType> getContentList() {
        return contentList;
    }

    public ArrayList<SourceType> getAnalysis() {
        return analysis;
    }

    public int getCorrect() {
        return correct;
    }
}
