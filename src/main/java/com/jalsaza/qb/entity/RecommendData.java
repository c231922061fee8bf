/*
 * Plain holder for one recommended resource: an id, title, approval number, author and a long
 * enable time, each with a getter and setter and no other logic. It has the same five fields as
 * RecommendItem, but the two are separate types and neither converts to the other.
 */
package com.jalsaza.qb.entity;

public class RecommendData {
    private int drid;
    private String title;
    private int approval_no;
    private String author;
    private long enable_time;

    public int getDrid() {
        return drid;
    }

    public void setDrid(int drid) {
        this.drid = drid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getApproval_no() {
        return approval_no;
    }

    public void setApproval_no(int approval_no) {
        this.approval_no = approval_no;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public long getEnable_time() {
        return enable_time;
    }

    public void setEnable_time(long enable_time) {
        this.enable_time = enable_time;
    }
}
