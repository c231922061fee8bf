/*
 * Reads one page of history rows, newest lid first, and reports the result through the
 * DbQueryProcess callback. run() queries the history table using HistoryDao's shared database
 * helper. A non-empty cursor is handed to onSuccess, which then owns it and must close it. A null
 * or empty result is closed here and reported as onFailure(1).
 */
package com.jalsaza.qb.data.dbtask;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalsaza.qb.data.common.DbQueryProcess;
import com.jalsaza.qb.data.common.DbTask;
import com.jalsaza.qb.data.access.HistoryDao;

/**
 * 查询历史记录列表
 */
public final class QueryHistoryListTask implements DbTask {
    private long logId;
    private int limit;
    private DbQueryProcess callback;

    public QueryHistoryListTask(long logId, DbQueryProcess callback) {
        this.logId = logId;
        // Each page is capped at 21 rows.
        this.limit = 21;
        this.callback = callback;
    }

    @Override
    public final void run() {
        HistoryDao dao = HistoryDao.getInstance();
        SQLiteDatabase database = HistoryDao.database.getReadableDatabase();
        String selection;
        String[] selectionArgs;
        // A logId of 0 or below means there is no upper bound, so the newest rows are listed. With
        // logId 500, lid<=? keeps row 500 itself and every older row, so the row passed in appears
        // again at the top of the page.
        if (logId > 0L) {
            selection = "lid<=?";
            selectionArgs = new String[]{String.valueOf(logId)};
        } else {
            selectionArgs = null;
            selection = null;
        }
        String limitText = String.valueOf(limit);
        Cursor cursor = database.query("history", dao.listColumns, selection, selectionArgs, null, null, "lid DESC",
                limitText);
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
