package com.jalsaza.qb.data.request;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.jalsaza.qb.data.access.HistoryDao;
import com.jalsaza.qb.data.common.DbTask;
import com.jalsaza.qb.data.dao.QuestionJsonThemeParser;
import com.jalsaza.qb.data.entry.PapersHistoryEntry;
import com.jalsaza.qb.entity.QuestionJson;
import com.jalsaza.util.GsonHolder;

/**
 * Saves one question page of a paper's answer log into table papers_history, keyed by (lid, q_num).
 * Theme 0 writes entry.d into column d, any other theme entry.n into column n; the other column
 * keeps its value. Resources of the page are stored locally first, like SaveHistoryTask does.
 */
public final class SavePapersHistoryRequest implements DbTask {
    private PapersHistoryEntry entry;
    private int theme;

    public SavePapersHistoryRequest(PapersHistoryEntry entry, int theme) {
        this.entry = entry;
        this.theme = theme;
    }

    @Override
    public final void run() {
        QuestionJsonThemeParser.getInstance();
        SQLiteDatabase database = QuestionJsonThemeParser.dbHelper.getWritableDatabase();
        QuestionJson page = GsonHolder.gson.fromJson(theme == 0 ? entry.d : entry.n, QuestionJson.class);
        ContentValues values = new ContentValues();
        values.put(theme == 0 ? PapersHistoryEntry.DAY_DETAIL : PapersHistoryEntry.NIGHT_DETAIL,
                HistoryDao.serializeQuestionJson(page));
        String[] args = new String[]{String.valueOf(entry.logId), entry.qNum};
        if (database.update("papers_history", values, "lid=? AND q_num=?", args) == 0) {
            values.put(PapersHistoryEntry.LOG_ID, entry.logId);
            values.put(PapersHistoryEntry.Q_NUM, entry.qNum);
            database.insert("papers_history", null, values);
        }
    }
}
