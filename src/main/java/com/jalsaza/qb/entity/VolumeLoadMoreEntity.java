/*
 * Holds a further page of recommendations and a has_more flag.
 */
package com.jalsaza.qb.entity;

import java.util.ArrayList;
import java.util.List;

public class VolumeLoadMoreEntity {
    /**
     * Starts as an empty list, so getRecommendations returns non-null unless setRecommendations
     * was given null.
     */
    private List<VolumeInfoRecommend> recommendations = new ArrayList<VolumeInfoRecommend>();
    private boolean has_more;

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
