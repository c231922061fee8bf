/*
 * A DbTask whose run() writes to table papers_list on whatever thread calls it, with one branch
 * per value of type; any type other than 0 or 1 makes run() do nothing. It reaches the database
 * through the static dbHelper that QuestionJsonParser.getInstance() assigns, so that call has to
 * come before the helper is read.
 */
package com.jalsaza.qb.data.request;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalsaza.qb.data.access.HistoryDao;
import com.jalsaza.qb.data.common.DbTask;
import com.jalsaza.qb.data.dao.QuestionJsonParser;
import com.jalsaza.qb.entity.Question;
import com.jalsaza.qb.entity.QuestionJson;
import com.jalsaza.util.GsonHolder;

/**
 * Writes the question pages of a paper in table papers_list. Type 0 saves page json under
 * (pid, qNum), replacing what was there, after storing its resources locally. Type 1 flips the
 * favorite flag of question qid in the stored pages of pid.
 */
public final class SavePaperQuestionsRequest implements DbTask {
    private int type;
    private String pid;
    /**
     * Read only by type 0, together with json; qid is read only by type 1.
     */
    private String qNum;
    private String qid;
    private QuestionJson json;

    public SavePaperQuestionsRequest(int type, String pid, String qNum, String qid, QuestionJson json) {
        this.type = type;
        this.pid = pid;
        this.qNum = qNum;
        this.qid = qid;
        this.json = json;
    }

    @Override
    public final void run() {
        // Called for its side effect: it assigns QuestionJsonParser.dbHelper, which the next line
        // reads.
        QuestionJsonParser.getInstance();
        SQLiteDatabase database = QuestionJsonParser.dbHelper.getWritableDatabase();
        if (type == 0) {
            ContentValues values = new ContentValues();
            values.put("question", HistoryDao.serializeQuestionJson(json));
            // The update writes only the question column, so an existing row keeps its key; when
            // it matches no row (returns 0), pid and q_num are added to the same values and a new
            // row is inserted. This keeps at most one page per (pid, qNum) as long as every write
            // goes through here.
            if (database.update("papers_list", values, "pid=? AND q_num=?", new String[]{pid, qNum}) == 0) {
                values.put("pid", pid);
                values.put("q_num", qNum);
                database.insert("papers_list", null, values);
            }
        } else if (type == 1) {
            // Scans every stored page of pid and does not stop at the first hit, so a qid found on
            // several pages is toggled on each of them.
            Cursor cursor = database.query("papers_list", new String[]{"_id", "question"}, "pid=?",
                    new String[]{pid}, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    QuestionJson page = GsonHolder.gson.fromJson(cursor.getString(1), QuestionJson.class);
                    for (Question question : page.getQuesionList()) {
                        if (question.getId().equals(qid)) {
                            question.setFavorite(!question.isFavorite());
                            ContentValues values = new ContentValues();
                            // The whole page is rewritten with plain Gson here, while type 0
                            // stores pages through HistoryDao.serializeQuestionJson.
                            values.put("question", GsonHolder.gson.toJson(page));
                            database.update("papers_list", values, "_id=?",
                                    new String[]{String.valueOf(cursor.getLong(0))});
                        }
                    }
                }
            } finally {
                // Closed in finally, so the cursor is released even when parsing or an update
                // throws.
                cursor.close();
            }
        }
    }
}
