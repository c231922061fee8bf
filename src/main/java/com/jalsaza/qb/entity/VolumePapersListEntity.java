/*
 * Serializable wrapper around a list of papers; the list is null until setPapers is called.
 */
package com.jalsaza.qb.entity;

import java.io.Serializable;
import java.util.List;

public class VolumePapersListEntity implements Serializable{
    private List<VolumePapersListPEntity> papers;

    public VolumePapersListEntity() {
    }

    public List<VolumePapersListPEntity> getPapers() {
        return papers;
    }

    public void setPapers(List<VolumePapersListPEntity> papers) {
        this.papers = papers;
    }

}
