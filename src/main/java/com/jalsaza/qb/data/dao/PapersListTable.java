package com.jalsaza.qb.data.dao;

import com.jalsaza.qb.data.entry.PapersListEntry;

/**
 * Schema of the papers_list table, registered in DaoFactory under "papers_list".
 */
public final class PapersListTable extends EntityDao<PapersListEntry> {
    protected PapersListTable() {
    }
}
