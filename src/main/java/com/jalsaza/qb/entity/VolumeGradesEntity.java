/*
 * Holds one grade button as an id, a title and a chosen flag, all settable so the list can mark
 * which grade is picked.
 */
package com.jalsaza.qb.entity;

/**
 * A grade button of the paper list.
 */
public class VolumeGradesEntity {
    private int id;
    private String title;
    private boolean choose;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChoose() {
        return choose;
    }

    /**
     * The setter is named setIsChoose while the getter is isChoose, so code that pairs accessors
     * by name sees two different properties.
     */
    public void setIsChoose(boolean choose) {
        this.choose = choose;
    }
}
