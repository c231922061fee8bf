package com.jalsaza.qb.data.access;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.data.util.DatabaseHelper;
import com.jalsaza.qb.data.util.DatabaseManager;
import com.jalsaza.qb.data.util.ResourceManager;
import com.jalsaza.qb.entity.CollectionQuestion;
import com.jalsaza.qb.entity.MaterialData;
import com.jalsaza.qb.entity.Question;
import com.jalsaza.util.GsonHolder;

import java.util.ArrayList;

/**
 * Singleton. fromCursor expects the column order of dayColumns or nightColumns: cid, fid, created,
 * then the question JSON.
 */
public final class QuestionCollectionDao {

    private static QuestionCollectionDao instance = null;
    public static DatabaseHelper database;
    public final String dayColumns[] = new String[]{"cid",
            "fid", "created", "d"};
    public final String nightColumns[] = new String[]{"cid",
            "fid", "created", "n"};

    public static QuestionCollectionDao getInstance() {
        if (instance == null) {
            instance = new QuestionCollectionDao();
        }
        // Reassigned on every call, not only the first, so the static field follows
        // DatabaseManager's index 0.
        database = DatabaseManager.getInstance().getDatabase(0);
        return instance;
    }

    // builds the entries from a query cursor; returns null if the cursor has no rows.
    public final ArrayList<CollectionQuestion> fromCursor(Cursor cursor) {
        ArrayList<CollectionQuestion> result = null;
        // The cursor is closed only when it had rows. An empty cursor is left open for the caller.
        if (cursor != null && cursor.moveToFirst()) {
            result = new ArrayList<CollectionQuestion>();
            do {
                CollectionQuestion entry = new CollectionQuestion();
                entry.setCid(cursor.getString(0));
                entry.setFid(cursor.getString(1));
                entry.setCreated(cursor.getLong(2));
                entry.setContent((Question) GsonHolder.gson.fromJson(cursor.getString(3), new TypeToken<Question>() {
                }.getType()));
                // Every entry read here is marked as a question with "1".
                entry.setIs_question("1");

                result.add(entry);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return result;
    }

    /**
     * create {@code ContentValues} for entry and return it; the question's
     * resources are localized before it is serialized.
     *
     * @param questionInfo Collection entry object
     * @param mode         0 - save to "d"; otherwise save to "n"
     * @param saveKey      whether to put the "fid" key or not.
     * @return the {@code ContentValues} of the entry
     */
    public static ContentValues toContentValues(CollectionQuestion questionInfo, int mode, boolean saveKey) {
        ContentValues modelValues = new ContentValues();
        // With saveKey false, fid is left out, so an update with these values keeps the stored
        // fid.
        if (saveKey) {
            modelValues.put("fid", questionInfo.getFid());
        }
        modelValues.put("cid", questionInfo.getCid());
        modelValues.put("created", questionInfo.getCreated());
        modelValues.put("qid", questionInfo.getQid());
        Question questionData = questionInfo.getContent();
        Pair<String, String> idKey = new Pair<String, String>("fid", questionInfo.getFid());
        // A null question writes neither "d" nor "n".
        if (questionData != null) {

            if (mode == 0) {
                modelValues.put("d", serializeQuestion(questionData));
            } else {
                modelValues.put("n", serializeQuestion(questionData));
            }
        }
        return modelValues;
    }

    /**
     * Localization runs before toJson, so the JSON reflects whatever it set on the passed objects.
     * Material data is handled first, and only when present.
     */
    private static String serializeQuestion(Question questionData) {
        MaterialData materialData = questionData.getData();
        if (materialData != null) {
            ResourceManager.getInstance().localizeMaterial(materialData);
        }
        ResourceManager.getInstance().localizeQuestion(questionData);
        return GsonHolder.gson.toJson(questionData);
    }
}
