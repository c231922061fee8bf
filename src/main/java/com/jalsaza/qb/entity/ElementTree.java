package com.jalsaza.qb.entity;

/**
 * A knowledge-tree node of the old home page.
 */
public class ElementTree {
    private String id;
    private String parentid;
    private String title;
    private String q_num;
    private String q_nc_num;
    /**
     * Number of "lemon" marks, 0 to 5.
     */
    private int lemon;

    public String getId() {
        return id;
    }

    public String getParentid() {
        return parentid;
    }

    public String getTitle() {
        return title;
    }

    public String getQ_num() {
        return q_num;
    }

    public String getQ_nc_num() {
        return q_nc_num;
    }

    public int getLemon() {
        return lemon;
    }
}
