/*
 * DAO for the collection table; EntityDao's constructor builds its schema from CollectionEntry.
 */
package com.jalsaza.qb.data.dao;

import com.jalsaza.qb.data.entry.CollectionEntry;

public final class CollectionDao extends EntityDao<CollectionEntry> {
    protected CollectionDao() {
    }
}
