/*
 * Loads the single history record whose lid equals logId and hands it to the callback. type
 * selects the day or night column set. A non-empty cursor goes to onSuccess, which must close it.
 * A null or empty result is closed here and reported as onFailure(1).
 */
package com.jalsaza.qb.data.dbtask;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalsaza.qb.data.common.DbQueryProcess;
import com.jalsaza.qb.data.common.DbTask;
import com.jalsaza.qb.data.access.HistoryDao;

/**
 * 查询历史记录
 */
public final class QueryHistoryTask implements DbTask {
    private long logId;
    private int type;
    private DbQueryProcess callback;

    public QueryHistoryTask(long logId, int type, DbQueryProcess callback) {
        this.logId = logId;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void run() {
        HistoryDao dao = HistoryDao.getInstance();
        SQLiteDatabase database = HistoryDao.database.getReadableDatabase();
        String[] selectionArgs = {String.valueOf(logId)};
        Cursor cursor;
        // A type of 0 selects dao.dayColumns, and every other value selects dao.nightColumns, so
        // any non-zero type reads the night form.
        if (type == 0) {
            cursor = database.query("history", dao.dayColumns, "lid=?", selectionArgs, null, null, null);
        } else {
            cursor = database.query("history", dao.nightColumns, "lid=?", selectionArgs, null, null, null);
        }
        if (cursor != null && cursor.getCount() > 0) {
            callback.onSuccess(cursor);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            callback.onFailure(1);
        }
    }
}
