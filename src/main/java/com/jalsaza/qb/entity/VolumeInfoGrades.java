package com.jalsaza.qb.entity;

import java.io.Serializable;

/**
 * A grade of the paper home page.
 */
public class VolumeInfoGrades implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
