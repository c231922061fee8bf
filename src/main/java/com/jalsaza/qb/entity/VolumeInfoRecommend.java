/*
 * Holds one recommended paper as read-only fields. It is Serializable, so it can be passed in an
 * Intent or Bundle extra.
 */
package com.jalsaza.qb.entity;

import java.io.Serializable;

/**
 * A recommended paper of the paper home page.
 */
public class VolumeInfoRecommend implements Serializable {
    /**
     * The paper id.
     */
    private int id;
    /**
     * A separate number from id, which is the paper; do not use one in place of the other.
     */
    private int recommendation_id;
    private String name;
    private String type_name;
    private int type_id;

    public int getId() {
        return id;
    }

    public int getRecommendation_id() {
        return recommendation_id;
    }

    public String getName() {
        return name;
    }

    public String getType_name() {
        return type_name;
    }

    public int getType_id() {
        return type_id;
    }
}
