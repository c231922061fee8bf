package com.jalsaza.qb.data.dao;

import android.content.ContentValues;

import com.jalsaza.qb.data.entry.PagersEntry;

/**
 * Schema of the papers table, registered in DaoFactory under "papers".
 */
public final class PapersTable extends EntityDao<PagersEntry> {
    protected PapersTable() {
    }

    /**
     * Maps every schema column, including _id taken from entry.id, into fresh ContentValues.
     */
    public ContentValues toContentValues(PagersEntry entry) {
        ContentValues values = new ContentValues();
        schema.toContentValues(entry, values);
        return values;
    }
}
