/*
 * Holds one entry of a recommendation list, as collected in RecommendList.item. It has the same
 * fields as RecommendData and only getters and setters.
 */
package com.jalsaza.qb.entity;

public class RecommendItem {
    //drid｜int｜资源Id

    //author｜string｜副标题字段

    private int drid;
    //title｜String｜资源的名称
    private String title;

    //enable_time｜long｜资源有效期
    private long enable_time;

    //approval_no｜int｜批准文号
    private int approval_no;


    private String author;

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

    public long getEnable_time() {
        return enable_time;
    }

    public void setEnable_time(long enable_time) {
        this.enable_time = enable_time;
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
}
