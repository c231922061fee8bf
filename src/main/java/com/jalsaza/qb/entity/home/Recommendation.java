/*
 * Holds the home page's recommendation card. Here drid is a String, while entity.Recommendation
 * keeps it as an int.
 */
package com.jalsaza.qb.entity.home;

/**
 * The recommendation card of the home page.
 */
public class Recommendation {
    private String drid;
    private String title;
    private String summary;
    private String avatar;

    public String getDrid() {
        return drid;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getAvatar() {
        return avatar;
    }
}
