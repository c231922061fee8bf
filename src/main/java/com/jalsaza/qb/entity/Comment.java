/*
 * Read-only holder for one comment: author nickname, avatar and province, plus title, text and dt,
 * all kept as strings with getters only.
 */
package com.jalsaza.qb.entity;

/**
 * A comment on a recommendation.
 */
public class Comment {
    private String nickname;
    /**
     * Kept as text; nothing here parses it into a date.
     */
    private String dt;
    private String avator;
    private String title;
    private String province;
    private String content;

    public String getNickname() {
        return nickname;
    }

    public String getDt() {
        return dt;
    }

    public String getAvator() {
        return avator;
    }

    public String getTitle() {
        return title;
    }

    public String getProvince() {
        return province;
    }

    public String getContent() {
        return content;
    }
}
