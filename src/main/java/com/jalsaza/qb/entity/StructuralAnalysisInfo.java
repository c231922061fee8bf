package com.jalsaza.qb.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One step of a structural ("原文定位") analysis.
 */
public class StructuralAnalysisInfo implements Serializable {
    /**
     * Label of the analysis step.
     */
    private String type;
    private ArrayList<SourceType> value;

    public String getType() {
        return type;
    }

    public ArrayList<SourceType> getValue() {
        return value;
    }
}
