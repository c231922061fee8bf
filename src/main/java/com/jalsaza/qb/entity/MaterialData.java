package com.jalsaza.qb.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reading material shared by a group of questions (the "data" of a Question, and the entries of
 * PaperQuestions.data_list).
 */
public class MaterialData implements Serializable {
    private int data_id;
    /**
     * 1 marks cloze material with numbered blanks.
     */
    private int data_type;
    private ArrayList<SourceType> data_content;

    public int getData_id() {
        return data_id;
    }

    public int getData_type() {
        return data_type;
    }

    public ArrayList<SourceType> getData_content() {
        return data_content;
    }
}
