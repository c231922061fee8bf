package com.jalsaza.qb.data.dao;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.jalsaza.qb.data.entry.PapersAnswersEntry;
import com.jalsaza.qb.data.util.DatabaseHelper;
import com.jalsaza.qb.data.util.DatabaseManager;

/**
 * Singleton over the papers_answers table, one row per answered question of a paper, in the user
 * database.
 */
public final class CommitAnswerDao {
    private static CommitAnswerDao instance = null;
    private static PapersAnswersTable answersTable;
    public static DatabaseHelper dbHelper;

    /**
     * Re-fetches dbHelper and the table on every call, like HistoryDao.
     */
    public static CommitAnswerDao getInstance() {
        if (instance == null) {
            instance = new CommitAnswerDao();
        }
        dbHelper = DatabaseManager.getInstance().getDatabase(0);
        answersTable = (PapersAnswersTable) dbHelper.tables.get("papers_answers");
        return instance;
    }

    /**
     * The entry's columns without _id, so an insert lets SQLite pick the row id.
     */
    public ContentValues toContentValues(PapersAnswersEntry entry) {
        ContentValues values = answersTable.toContentValues(entry);
        values.remove(BaseColumns._ID);
        return values;
    }
}
