/*
 * Holds one batch of recommendation items along with a cid, a has_more flag, the last id and the
 * last enable time, each reached through a plain getter and setter.
 */
package com.jalsaza.qb.entity;

import java.util.ArrayList;

public class RecommendList {
    private int cid;
    /**
     * has_more is a boolean here, while WTQuestionJson keeps its has_more as a String, so code
     * reading both must treat them differently.
     */
    private boolean has_more;
    private int lastid;
    private long last_enable_time;

    private ArrayList<RecommendItem> item;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public int getLastid() {
        return lastid;
    }

    public void setLastid(int lastid) {
        this.lastid = lastid;
    }

    public long getLast_enable_time() {
        return last_enable_time;
    }

    public void setLast_enable_time(long last_enable_time) {
        this.last_enable_time = last_enable_time;
    }

    public ArrayList<RecommendItem> getItem() {
        return item;
    }

    public void setItem(ArrayList<RecommendItem> item) {
        this.item = item;
    }
}
