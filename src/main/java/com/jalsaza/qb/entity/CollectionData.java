package com.jalsaza.qb.entity;

import java.util.ArrayList;

/**
 * Reply of favorite and errorbook: one page of collected questions.
 */
public class CollectionData {
    private String cid;
    private int total;
    /**
     * Smallest id of the whole list; paging stops when it is reached.
     */
    private int min_id;
    private ArrayList<CollectionQuestion> data;

    public String getCid() {
        return cid;
    }

    public int getTotal() {
        return total;
    }

    public int getMin_id() {
        return min_id;
    }

    public ArrayList<CollectionQuestion> getData() {
        return data;
    }
}
