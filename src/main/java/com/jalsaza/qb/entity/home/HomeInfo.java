/*
 * Groups a home page's content: one Banner, one Recommendation, a list of OutLine entries and a
 * list of enabled type strings. Every field starts null, and each getter returns the reference
 * last set, so callers must handle null lists and objects.
 */
package com.jalsaza.qb.entity.home;

import java.util.List;

public class HomeInfo {
    Banner banner = null;
    Recommendation recommendation = null;
    List<OutLine> outlines = null;
    List<String> enable_types = null;

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    public void setRecommendation(Recommendation recommendation) {
        this.recommendation = recommendation;
    }

    public void setOutlines(List<OutLine> outlines) {
        this.outlines = outlines;
    }

    public Banner getBanner() {
        return banner;
    }

    public Recommendation getRecommendation() {
        return recommendation;
    }

    public List<OutLine> getOutlines() {
        return outlines;
    }

    public List<String> getEnable_types() {
        return enable_types;
    }

    public void setEnable_types(List<String> enable_types) {
        this.enable_types = enable_types;
    }
}
