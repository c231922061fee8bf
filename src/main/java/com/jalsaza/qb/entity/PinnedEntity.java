/*
 * Holds one pinned paper row as plain fields that callers set and read through accessors; nothing
 * here checks or derives a value.
 */
package com.jalsaza.qb.entity;

/**
 * A row of the pinned paper list: a paper under its section.
 */
public class PinnedEntity {
    private String softKey;
    private String pName;
    private String cName;
    /**
     * An int, so it reads 0 until setId is called.
     */
    private int id;
    private int question_count;

    public String getSoftKey() {
        return softKey;
    }

    public void setSoftKey(String softKey) {
        this.softKey = softKey;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setQuestion_count(int question_count) {
        this.question_count = question_count;
    }
}
