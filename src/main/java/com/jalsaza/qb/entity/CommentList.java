/*
 * One page of Comment items together with paging values; all fields are read-only, filled only by
 * deserialization.
 */
package com.jalsaza.qb.entity;

import java.util.ArrayList;

/**
 * Reply of user/comment_list.
 */
public class CommentList {
    private ArrayList<Comment> item;
    private boolean has_more;
    private int lastid;
    private int total;
    private int destid;

    public ArrayList<Comment> getItem() {
        return item;
    }

    public boolean isHas_more() {
        return has_more;
    }

    public int getLastid() {
        return lastid;
    }

    public int getTotal() {
        return total;
    }

    public int getDestid() {
        return destid;
    }
}
