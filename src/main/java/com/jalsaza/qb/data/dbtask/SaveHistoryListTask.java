/*
 * Upserts each HistoryItem into the history table, keyed by the item's user answer log id. If a
 * row with that lid already exists it is updated; otherwise a new row is inserted. The task runs
 * with no callback and returns no result.
 */
package com.jalsaza.qb.data.dbtask;

import android.content.ContentValues;
import android.database.Cursor;

import com.jalsaza.qb.data.common.DbTask;
import com.jalsaza.qb.data.access.HistoryDao;
import com.jalsaza.qb.entity.HistoryItem;

/**
 * 保存历史记录列表
 */
public final class SaveHistoryListTask implements DbTask {
    private HistoryItem[] items;

    public SaveHistoryListTask(HistoryItem[] items) {
        this.items = items;
    }

    @Override
    public final void run() {
        for (HistoryItem item : items) {
            HistoryDao.getInstance();
            long logId = item.getUser_answer_log_id();
            Cursor cursor = HistoryDao.queryByLogId(logId);
            // The cursor only serves as an existence check. Both branches write the same values
            // from HistoryDao.toContentValues, and they differ only in update versus insert.
            if (cursor != null && cursor.getCount() > 0) {
                ContentValues values = HistoryDao.toContentValues(item);
                HistoryDao.database.getWritableDatabase().update("history", values, "lid=?",
                        new String[]{String.valueOf(logId)});
            } else {
                ContentValues values = HistoryDao.toContentValues(item);
                HistoryDao.database.getWritableDatabase().insert("history", null, values);
            }
            // The lookup cursor is closed before the loop moves on, so each item releases its own
            // cursor.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

}
