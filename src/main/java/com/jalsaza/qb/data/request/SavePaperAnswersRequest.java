package com.jalsaza.qb.data.request;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.jalsaza.qb.data.common.DbTask;
import com.jalsaza.qb.data.dao.CommitAnswerDao;
import com.jalsaza.qb.data.entry.PapersAnswersEntry;

import java.util.List;

/**
 * Saves the answers of a paper into table papers_answers, in one transaction: each answer replaces
 * the row of its (pid, qid), or is added when there is none.
 */
public final class SavePaperAnswersRequest implements DbTask {
    private List<PapersAnswersEntry> entries;

    public SavePaperAnswersRequest(List<PapersAnswersEntry> entries) {
        this.entries = entries;
    }

    @Override
    public final void run() {
        CommitAnswerDao dao = CommitAnswerDao.getInstance();
        SQLiteDatabase database = CommitAnswerDao.dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            for (PapersAnswersEntry entry : entries) {
                ContentValues values = dao.toContentValues(entry);
                if (database.update("papers_answers", values, "pid=? AND qid=?",
                        new String[]{entry.pid, entry.qid}) == 0) {
                    database.insert("papers_answers", null, values);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
