/*
 * Read-only holder for a list of ChatEntity messages and an int min_id.
 */
package com.jalsaza.qb.entity;

import java.util.ArrayList;

/**
 * Reply of feedback/list.
 */
public class ChatData {
    private ArrayList<ChatEntity> data;
    private int min_id;

    public ArrayList<ChatEntity> getData() {
        return data;
    }

    public int getMin_id() {
        return min_id;
    }
}
