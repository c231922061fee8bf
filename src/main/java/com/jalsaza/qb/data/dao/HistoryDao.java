/*
 * DAO for the history table; its schema comes from HistoryEntry, and it adds a helper that
 * converts entries to ContentValues.
 */
package com.jalsaza.qb.data.dao;

import android.content.ContentValues;

import com.jalsaza.qb.data.entry.HistoryEntry;

public final class HistoryDao extends EntityDao<HistoryEntry> {
    protected HistoryDao() {
    }

    /**
     * Returns a fresh ContentValues with every mapped column of entry, including _id.
     */
    public ContentValues toContentValues(HistoryEntry entry) {
        ContentValues values = new ContentValues();
        schema.toContentValues(entry, values);
        return values;
    }
}
