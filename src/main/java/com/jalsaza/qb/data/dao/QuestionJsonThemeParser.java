package com.jalsaza.qb.data.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.jalsaza.qb.data.entry.PapersHistoryEntry;
import com.jalsaza.qb.data.util.DatabaseHelper;
import com.jalsaza.qb.data.util.DatabaseManager;
import com.jalsaza.qb.entity.QuestionJson;
import com.jalsaza.util.GsonHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton over the papers_history table of the user database, the question pages of a paper's
 * answer log, kept once for the day theme (column d) and once for the night theme (column n).
 */
public final class QuestionJsonThemeParser {
    private static QuestionJsonThemeParser instance = null;
    public static DatabaseHelper dbHelper;
    public final String[] dayColumns = new String[]{PapersHistoryEntry.DAY_DETAIL};
    public final String[] nightColumns = new String[]{PapersHistoryEntry.NIGHT_DETAIL};

    public static QuestionJsonThemeParser getInstance() {
        if (instance == null) {
            instance = new QuestionJsonThemeParser();
        }
        dbHelper = DatabaseManager.getInstance().getDatabase(0);
        return instance;
    }

    /**
     * Parses column d (theme 0) or n (any other theme) of every row into a page, in cursor order.
     * Rows without a page for that theme are skipped; a null cursor gives an empty list. The cursor
     * is left open.
     */
    public List<QuestionJson> parse(Cursor cursor, int theme) {
        List<QuestionJson> pages = new ArrayList<QuestionJson>();
        if (cursor != null && cursor.moveToFirst()) {
            int column = cursor.getColumnIndex(theme == 0
                    ? PapersHistoryEntry.DAY_DETAIL : PapersHistoryEntry.NIGHT_DETAIL);
            do {
                String json = cursor.getString(column);
                if (!TextUtils.isEmpty(json)) {
                    pages.add(GsonHolder.gson.fromJson(json, QuestionJson.class));
                }
            } while (cursor.moveToNext());
        }
        return pages;
    }

    /**
     * The same as {@link #parse(Cursor, int)}.
     */
    public List<QuestionJson> parseQuestions(Cursor cursor, int theme) {
        return parse(cursor, theme);
    }
}
