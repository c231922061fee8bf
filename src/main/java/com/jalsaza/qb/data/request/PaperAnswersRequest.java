package com.jalsaza.qb.data.request;

import android.database.Cursor;

import com.jalsaza.qb.data.common.DbQueryProcess;
import com.jalsaza.qb.data.common.DbTask;
import com.jalsaza.qb.data.dao.QuestionJsonParser;
import com.jalsaza.qb.data.entry.PapersListEntry;

/**
 * Reads the question pages stored for a paper (table papers_list), the pages its answers belong
 * to, ordered by the number of their last question. The callback gets the open cursor, or
 * onFailure(NO_DATA) when nothing is stored.
 */
public final class PaperAnswersRequest implements DbTask {
    private String pid;
    private DbQueryProcess callback;

    public PaperAnswersRequest(String pid, DbQueryProcess callback) {
        this.pid = pid;
        this.callback = callback;
    }

    @Override
    public final void run() {
        QuestionJsonParser.getInstance();
        Cursor cursor = QuestionJsonParser.dbHelper.getReadableDatabase().query("papers_list",
                new String[]{PapersListEntry.PID, PapersListEntry.Q_NUM, PapersListEntry.QUESTION},
                "pid=?", new String[]{pid}, null, null, "CAST(q_num AS INTEGER)");
        if (cursor != null && cursor.getCount() > 0) {
            callback.onSuccess(cursor);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            callback.onFailure(DbQueryProcess.NO_DATA);
        }
    }
}
