/*
 * Holds one volume listing: grades, categories, a default grade, recommendations and a has_more
 * flag telling whether more recommendations are available. VolumeLoadMoreEntity carries the same
 * recommendations and has_more pair. Because it is Serializable, serializing it also needs every
 * object inside its lists to be serializable at runtime.
 */
package com.jalsaza.qb.entity;

import java.io.Serializable;
import java.util.List;

public class VolumeInfoEntity implements Serializable {


    private List<VolumeInfoGrades> grades;
    private List<VolumeInfoCategories> categories;
    private int default_grade;
    private List<VolumeInfoRecommend> recommendations;
    private boolean has_more;

    /**
     * Leaves every list null and default_grade 0 until the setters run.
     */
    public VolumeInfoEntity() {
    }

    public List<VolumeInfoGrades> getGrades() {
        return grades;
    }

    public void setGrades(List<VolumeInfoGrades> grades) {
        this.grades = grades;
    }

    public List<VolumeInfoCategories> getCategories() {
        return categories;
    }

    public void setCategories(List<VolumeInfoCategories> categories) {
        this.categories = categories;
    }

    public int getDefault_grade() {
        return default_grade;
    }

    public void setDefault_grade(int default_grade) {
        this.default_grade = default_grade;
    }

    public List<VolumeInfoRecommend> getRecommendations() {
        return recommendations;
    }

    public void setRecommendations(List<VolumeInfoRecommend> recommendations) {
        this.recommendations = recommendations;
    }

    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }
}
