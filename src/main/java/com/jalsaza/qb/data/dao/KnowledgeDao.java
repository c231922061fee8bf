/*
 * DAO for the knowledge table; EntityDao's constructor builds its schema from KnowledgeEntry.
 */
package com.jalsaza.qb.data.dao;

import com.jalsaza.qb.data.entry.KnowledgeEntry;

public final class KnowledgeDao extends EntityDao<KnowledgeEntry> {
    protected KnowledgeDao() {
    }
}
