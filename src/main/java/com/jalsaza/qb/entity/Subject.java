package com.jalsaza.qb.entity;

/**
 * A course the user studies.
 */
public class Subject {
    private String cid;
    private String title;
    /**
     * How many users practised the course (old home page).
     */
    private String number;

    public String getCid() {
        return cid;
    }

    public String getTitle() {
        return title;
    }

    public String getNumber() {
        return number;
    }
}
