/*
 * Uses one class for every row kind of the paper home page, told apart by mType. It flattens in
 * the fields of a recommended paper and of a category, so a row uses only the fields its kind
 * needs. listdata nests child rows, so a horizontal or grid row can hold a list of other rows.
 */
package com.jalsaza.qb.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the paper home page.
 */
public class VolumeListItem {
    /**
     * Row kind: "TYPE_SEARCH", "TYPE_TITLE", "TYPE_HORIZONTAL", "TYPE_HORIZONTAL_TITLE",
     * "TYPE_GRID" or "TYPE_LIST".
     */
    private String mType;
    private String mTitle;
    /**
     * Starts empty and has no setter, so getListdata never returns null and children are added
     * through the returned list.
     */
    private List<VolumeListItem> listdata = new ArrayList<VolumeListItem>();
    /**
     * This field and the next four match VolumeInfoRecommend's fields and are set when a row shows
     * a recommended paper.
     */
    private int id;
    private int recommendation_id;
    private String name;
    private String type_name;
    private int type_id;
    /**
     * This field and the next two match VolumeInfoCategories's fields and are set when a row shows
     * a category.
     */
    private int type;
    private int count;
    private boolean grade_enabled;

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    /**
     * Returns the live list, so adding to or clearing it changes this row's children.
     */
    public List<VolumeListItem> getListdata() {
        return listdata;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRecommendation_id() {
        return recommendation_id;
    }

    public void setRecommendation_id(int recommendation_id) {
        this.recommendation_id = recommendation_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isGrade_enabled() {
        return grade_enabled;
    }

    public void setGrade_enabled(boolean grade_enabled) {
        this.grade_enabled = grade_enabled;
    }
}
