/*
 * DAO for the recommend table; EntityDao's constructor builds its schema from RecommendEntry.
 */
package com.jalsaza.qb.data.dao;

import com.jalsaza.qb.data.entry.RecommendEntry;

public final class RecommendDao extends EntityDao<RecommendEntry> {
    protected RecommendDao() {
    }
}
