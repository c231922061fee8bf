package com.jalsaza.qb.entity;

/**
 * One point of a statistics chart.
 */
public class UserStatPoint {
    /**
     * Date, "yyyy-MM-dd".
     */
    private String x;
    private float y;

    public String getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
