package com.jalsaza.qb.entity;

/**
 * One point of a line drawn on the graffiti board.
 */
public class CanvasPoint {
    private float x;
    private float y;

    public CanvasPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
