package com.jalsaza.qb.data.dao;

import com.jalsaza.qb.data.entry.PapersHistoryEntry;

/**
 * Schema of the papers_history table, registered in DaoFactory under "papers_history".
 */
public final class PapersHistoryTable extends EntityDao<PapersHistoryEntry> {
    protected PapersHistoryTable() {
    }
}
