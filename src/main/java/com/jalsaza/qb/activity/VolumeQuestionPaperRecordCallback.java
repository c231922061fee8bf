/*
 * Reads the result of a paper-record query for VolumeQuestionActivity. While the activity is
 * active, it walks every row, copies nine named columns into one PagersEntry, and then closes the
 * cursor.
 */
package com.jalsaza.qb.activity;

import android.database.Cursor;

import com.jalsaza.qb.data.dao.PagersDao;
import com.jalsaza.qb.data.common.DbQueryProcess;
import com.jalsaza.qb.data.entry.PagersEntry;

class VolumeQuestionPaperRecordCallback implements DbQueryProcess {
    final VolumeQuestionActivity activity;

    /* 类VolumeQuestionPaperRecordCallback */

    VolumeQuestionPaperRecordCallback(VolumeQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Cursor cursor) {
        if (this.activity.active) {
            PagersDao.getInstance();
            // A null cursor, or one with no rows, skips the copying. moveToFirst also puts the
            // do-while loop on row one before its first pass.
            if (cursor != null && cursor.moveToFirst()) {
                PagersEntry p = new PagersEntry();
                // Every row overwrites the same PagersEntry, so after the loop it holds the last
                // row's values.
                do {
                    p.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
                    p.setCid(cursor.getString(cursor.getColumnIndex("cid")));
                    // current, status, question_count, time and total_time are read as ints, the
                    // rest as strings. getColumnIndex finds each column by name, so column order
                    // in the query does not matter.
                    p.setCurrent(cursor.getInt(cursor.getColumnIndex("current")));
                    p.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                    p.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    p.setQuestion_count(cursor.getInt(cursor.getColumnIndex("question_count")));
                    p.setTime(cursor.getInt(cursor.getColumnIndex("time")));
                    p.setName(cursor.getString(cursor.getColumnIndex("name")));
                    p.setTotal_time(cursor.getInt(cursor.getColumnIndex("total_time")));
                } while (cursor.moveToNext());
            }
            // The cursor is closed only if it is still open, so one that is already closed is not
            // closed again.
            if (!(cursor == null || cursor.isClosed())) {
                cursor.close();
            }
        }
    }

    @Override
    public void onFailure(int event) {
        if (!this.activity.active) {
        }
    }
}
