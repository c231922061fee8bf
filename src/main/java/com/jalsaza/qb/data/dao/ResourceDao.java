/*
 * DAO for the resource table; EntityDao's constructor builds its schema from ResourceEntry.
 */
package com.jalsaza.qb.data.dao;

import com.jalsaza.qb.data.entry.ResourceEntry;

public final class ResourceDao extends EntityDao<ResourceEntry> {
    protected ResourceDao() {
    }
}
