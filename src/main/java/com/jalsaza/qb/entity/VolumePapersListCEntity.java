package com.jalsaza.qb.entity;

import java.io.Serializable;

/**
 * A paper in a section of the paper list.
 */
public class VolumePapersListCEntity implements Serializable {
    private int id;
    private String name;
    private int question_count;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getQuestion_count() {
        return question_count;
    }
}
