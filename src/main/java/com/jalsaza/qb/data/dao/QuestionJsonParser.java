package com.jalsaza.qb.data.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.jalsaza.qb.data.entry.PapersListEntry;
import com.jalsaza.qb.data.util.DatabaseHelper;
import com.jalsaza.qb.data.util.DatabaseManager;
import com.jalsaza.qb.entity.QuestionJson;
import com.jalsaza.util.GsonHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton over the papers_list table of the user database, the question pages of a paper kept for
 * offline use.
 */
public final class QuestionJsonParser {
    private static QuestionJsonParser instance = null;
    public static DatabaseHelper dbHelper;

    public static QuestionJsonParser getInstance() {
        if (instance == null) {
            instance = new QuestionJsonParser();
        }
        dbHelper = DatabaseManager.getInstance().getDatabase(0);
        return instance;
    }

    /**
     * Parses the question column of every row into a page, in cursor order. Empty columns are
     * skipped; a null cursor gives an empty list. The cursor is left open.
     */
    public List<QuestionJson> parse(Cursor cursor) {
        List<QuestionJson> pages = new ArrayList<QuestionJson>();
        if (cursor != null && cursor.moveToFirst()) {
            int column = cursor.getColumnIndex(PapersListEntry.QUESTION);
            do {
                String json = cursor.getString(column);
                if (!TextUtils.isEmpty(json)) {
                    pages.add(GsonHolder.gson.fromJson(json, QuestionJson.class));
                }
            } while (cursor.moveToNext());
        }
        return pages;
    }
}
