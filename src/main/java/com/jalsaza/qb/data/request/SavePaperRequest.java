package com.jalsaza.qb.data.request;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.jalsaza.qb.data.common.DbTask;
import com.jalsaza.qb.data.dao.PagersDao;
import com.jalsaza.qb.data.entry.PagersEntry;

/**
 * Saves a paper's record into table papers: the row of its pid is replaced, or added when there is
 * none.
 */
public final class SavePaperRequest implements DbTask {
    private PagersEntry entry;

    public SavePaperRequest(PagersEntry entry) {
        this.entry = entry;
    }

    @Override
    public final void run() {
        ContentValues values = PagersDao.getInstance().toContentValues(entry);
        SQLiteDatabase database = PagersDao.dbHelper.getWritableDatabase();
        if (database.update("papers", values, "pid=?", new String[]{entry.pid}) == 0) {
            database.insert("papers", null, values);
        }
    }
}
