package com.jalsaza.qb.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A section of the paper list.
 */
public class VolumePapersListPEntity implements Serializable {
    /**
     * Initial letter of the section, for the index bar.
     */
    private String symbol;
    private String name;
    private List<VolumePapersListCEntity> papers;

    public String getSymbol() {
        return symbol;
    }

    public String getName() {
        return name;
    }

    public List<VolumePapersListCEntity> getPapers() {
        return papers;
    }
}
