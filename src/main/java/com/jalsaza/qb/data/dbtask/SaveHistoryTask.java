/*
 * Stores the day or night detail of one history entry into the history row whose lid is the
 * entry's logId, updating that row or inserting a new one. The JSON text is e.d for type 0 and e.n
 * otherwise. It is parsed into a QuestionJson with Gson, reserialized through
 * HistoryDao.serializeQuestionJson and written to column d or column n. mid is set from the parsed
 * data id. Only the chosen variant's column is written, so saving with type 0 leaves an existing n
 * value untouched.
 */
package com.jalsaza.qb.data.dbtask;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.data.common.DbTask;
import com.jalsaza.qb.data.access.HistoryDao;
import com.jalsaza.qb.data.entry.HistoryEntry;
import com.jalsaza.qb.entity.QuestionJson;
import com.jalsaza.util.GsonHolder;

import java.lang.reflect.Type;

/**
 * 保存历史记录详情的任务
 */
public final class SaveHistoryTask implements DbTask {
    private HistoryEntry entry;
    private int type;

    public SaveHistoryTask(HistoryEntry entry, int type) {
        this.entry = entry;
        this.type = type;
    }

    @Override
    public final void run() {
        HistoryDao.getInstance();
        HistoryEntry e = entry;
        // This cursor only decides between update and insert, and it is closed at the end of run.
        Cursor cursor = HistoryDao.queryByLogId(e.logId);
        if (cursor != null && cursor.getCount() > 0) {
            SQLiteDatabase database = HistoryDao.database.getWritableDatabase();
            QuestionJson detailJson = null;
            if (type == 0) {
                // The anonymous TypeToken subclass keeps the generic type at runtime. For a plain
                // class like QuestionJson, the result is the same as passing QuestionJson.class.
                Type gsonType = new TypeToken<QuestionJson>(){}.getType();
                detailJson = GsonHolder.gson.fromJson(e.d, gsonType);
            } else {
                Type gsonType = new TypeToken<QuestionJson>(){}.getType();
                detailJson = GsonHolder.gson.fromJson(e.n, gsonType);
            }
            ContentValues values = new ContentValues();
            new Pair<>("lid", String.valueOf(e.logId));
            if (type == 0) {
                values.put("d", HistoryDao.serializeQuestionJson(detailJson));
            } else {
                values.put("n", HistoryDao.serializeQuestionJson(detailJson));
            }
            // mid is rewritten on every save from whichever variant was just parsed.
            values.put("mid", detailJson.getData_id());
            database.update("history", values, "lid=?",
                    new String[]{String.valueOf(e.logId)});
        } else {
            SQLiteDatabase database = HistoryDao.database.getWritableDatabase();
            QuestionJson detailJson = null;
            if (type == 0) {
                Type gsonType = new TypeToken<QuestionJson>(){}.getType();
                detailJson = GsonHolder.gson.fromJson(e.d, gsonType);
            } else {
                Type gsonType = new TypeToken<QuestionJson>(){}.getType();
                detailJson = GsonHolder.gson.fromJson(e.n, gsonType);
            }
            ContentValues values = new ContentValues();
            new Pair<>("lid", String.valueOf(e.logId));
            if (type == 0) {
                values.put("d", HistoryDao.serializeQuestionJson(detailJson));
            } else {
                values.put("n", HistoryDao.serializeQuestionJson(detailJson));
            }
            values.put("mid", detailJson.getData_id());
            // lid is put explicitly only on insert; the update path already matches its row with
            // lid=?.
            values.put("lid", e.logId);
            database.insert("history", null, values);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

}
