package com.jalsaza.qb.entity;

/**
 * A course of the old error book, with its count of wrong questions.
 */
public class EorroeBookSubject {
    private String cid;
    private String title;
    /**
     * Number of wrong questions in the course.
     */
    private String e_num;

    public String getCid() {
        return cid;
    }

    public String getTitle() {
        return title;
    }

    public String getE_num() {
        return e_num;
    }
}
