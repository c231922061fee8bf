/*
 * Holds one paper category as read-only fields. It is Serializable, so it can be put into an
 * Intent or Bundle extra.
 */
package com.jalsaza.qb.entity;

import java.io.Serializable;

/**
 * A paper category of the paper home page.
 */
public class VolumeInfoCategories implements Serializable {
    private int type;
    private String name;
    private int count;
    private boolean grade_enabled;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public boolean isGrade_enabled() {
        return grade_enabled;
    }
}
