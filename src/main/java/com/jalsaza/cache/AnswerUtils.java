package com.jalsaza.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the question set and the answer sheet of the last answered sets as JSON text, so the
 * report, submit and review screens can read them back by id. Each table ("TABLE_QUESTION",
 * "TABLE_ANSWER") is a private preferences file, and a record maps an id to its text.
 */
public final class AnswerUtils {
    public static final String TABLE_QUESTION = "TABLE_QUESTION";
    public static final String TABLE_ANSWER = "TABLE_ANSWER";
    private static AnswerUtils instance = null;

    /**
     * A stored text; value is null when nothing is stored under the id.
     */
    public static final class Record {
        public final String id;
        public final String value;

        Record(String id, String value) {
            this.id = id;
            this.value = value;
        }
    }

    private AnswerUtils() {
    }

    public static void init() {
        if (instance == null) {
            instance = new AnswerUtils();
        }
    }

    public static AnswerUtils getInstance() {
        init();
        return instance;
    }

    public static Record loadRecord(Context context, String table, String id) {
        return new Record(id, table(context, table).getString(id, null));
    }

    public static void saveRecord(Context context, String table, String id, String value) {
        table(context, table).edit().putString(id, value).commit();
    }

    /**
     * The answer sheet stored under the id, or null.
     */
    public static String loadAnswers(Context context, String id) {
        return loadRecord(context, TABLE_ANSWER, id).value;
    }

    private static SharedPreferences table(Context context, String table) {
        return context.getApplicationContext().getSharedPreferences(table, Context.MODE_PRIVATE);
    }
}
