package com.jalsaza.qb.data.dao;

import android.content.ContentValues;

import com.jalsaza.qb.data.entry.PapersAnswersEntry;

/**
 * Schema of the papers_answers table, registered in DaoFactory under "papers_answers".
 */
public final class PapersAnswersTable extends EntityDao<PapersAnswersEntry> {
    protected PapersAnswersTable() {
    }

    /**
     * Maps every schema column, including _id taken from entry.id, into fresh ContentValues.
     */
    public ContentValues toContentValues(PapersAnswersEntry entry) {
        ContentValues values = new ContentValues();
        schema.toContentValues(entry, values);
        return values;
    }
}
