package com.jalsaza.qb.data.request;

import android.database.Cursor;

import com.jalsaza.qb.data.common.DbQueryProcess;
import com.jalsaza.qb.data.common.DbTask;
import com.jalsaza.qb.data.dao.CommitAnswerDao;

/**
 * Reads the answers stored for the questions of a paper (table papers_answers), in the order they
 * were saved. The callback gets the open cursor, or onFailure(NO_DATA) when nothing is stored.
 */
public final class PaperQuestionsRequest implements DbTask {
    private String pid;
    private DbQueryProcess callback;

    public PaperQuestionsRequest(String pid, DbQueryProcess callback) {
        this.pid = pid;
        this.callback = callback;
    }

    @Override
    public final void run() {
        CommitAnswerDao.getInstance();
        Cursor cursor = CommitAnswerDao.dbHelper.getReadableDatabase().query("papers_answers", null,
                "pid=?", new String[]{pid}, null, null, "_id");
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
