package com.jalsaza.qb.data.dao;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.jalsaza.qb.data.entry.PagersEntry;
import com.jalsaza.qb.data.util.DatabaseHelper;
import com.jalsaza.qb.data.util.DatabaseManager;

/**
 * Singleton over the papers table, the papers the user has opened, in the user database.
 */
public final class PagersDao {
    private static PagersDao instance = null;
    private static PapersTable papersTable;
    public static DatabaseHelper dbHelper;

    /**
     * Re-fetches dbHelper and the table on every call, like HistoryDao.
     */
    public static PagersDao getInstance() {
        if (instance == null) {
            instance = new PagersDao();
        }
        dbHelper = DatabaseManager.getInstance().getDatabase(0);
        papersTable = (PapersTable) dbHelper.tables.get("papers");
        return instance;
    }

    /**
     * The entry's columns without _id, so an insert lets SQLite pick the row id.
     */
    public ContentValues toContentValues(PagersEntry entry) {
        ContentValues values = papersTable.toContentValues(entry);
        values.remove(BaseColumns._ID);
        return values;
    }
}
