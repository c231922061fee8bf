package com.jalsaza.qb.entity;

import java.util.List;

/**
 * An outline node of the old error book, with its count of wrong questions.
 */
public class ErrorBookTree {
    private String id;
    private String title;
    private String e_num;
    private List<ErrorBookTree> child;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getE_num() {
        return e_num;
    }

    public List<ErrorBookTree> getChild() {
        return child;
    }
}
