package com.jalsaza.qb.entity;

/**
 * A card of the home page: the daily recommendation, a weak outline or the last exercise.
 */
public class RecommendDataType {
    /**
     * "daily", "outline" or "lastexec".
     */
    private String type;
    private int cid;
    private int oid;
    private String title;
    private String desc;
    private String text;
    private int lemon;
    private String background;
    private String link;

    public String getType() {
        return type;
    }

    public int getCid() {
        return cid;
    }

    public int getOid() {
        return oid;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getText() {
        return text;
    }

    public int getLemon() {
        return lemon;
    }

    public String getBackground() {
        return background;
    }

    public String getLink() {
        return link;
    }
}
