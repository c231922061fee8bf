package com.jalsaza.qb.data.access;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.data.util.DatabaseHelper;
import com.jalsaza.qb.data.util.DatabaseManager;
import com.jalsaza.qb.data.util.ResourceManager;
import com.jalsaza.qb.entity.CollectionQuestion;
import com.jalsaza.qb.entity.MaterialData;
import com.jalsaza.qb.entity.Question;
import com.jalsaza.util.GsonHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Singleton. fromCursor expects the column order cid, uadid, created, selected, spend_time,
 * outline, then the question JSON.
 */
public final class ExerciseCollectionDao {

    private static ExerciseCollectionDao instance = null;
    public static DatabaseHelper database;
    public final String dayColumns[] = new String[]{"cid",
            "uadid", "created", "selected", "spend_time", "outline", "d"};
    public final String nightColumns[] = new String[]{"cid",
            "uadid", "created", "selected", "spend_time", "outline", "n"};

    public static ExerciseCollectionDao getInstance() {
        if (instance == null) {
            instance = new ExerciseCollectionDao();
        }
        // Reassigned on every call, so the static field follows DatabaseManager's index 0.
        database = DatabaseManager.getInstance().getDatabase(0);
        return instance;
    }

    // builds the entries from a query cursor; returns an empty list if the cursor has no rows.
    public final ArrayList<CollectionQuestion> fromCursor(Cursor cursor) {
        ArrayList<CollectionQuestion> result = new ArrayList<CollectionQuestion>();

        // Type tokens are built once per call, not per row. A non-null cursor is always closed,
        // whether or not it had rows.
        if (cursor != null && cursor.moveToFirst()) {
            Type outlineType = new TypeToken<ArrayList<String>>() {
            }.getType();
            Type questionType = new TypeToken<Question>() {
            }.getType();
            do {
                CollectionQuestion entry = new CollectionQuestion();
                entry.setCid(cursor.getString(0));
                entry.setUadid(cursor.getString(1));
                entry.setCreated(cursor.getLong(2));
                entry.setSelected(cursor.getString(3));
                entry.setSpend_time(cursor.getString(4));
                entry.setIs_question("1");
                // The outline column holds a JSON array of strings. A stored "null" reads back as
                // a null list.
                entry.setOutlines((ArrayList<String>) GsonHolder.gson.fromJson(
                        cursor.getString(5), outlineType));
                entry.setContent((Question) GsonHolder.gson.fromJson(
                        cursor.getString(6), questionType));
                result.add(entry);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * create {@code ContentValues} for entry and return it; the question's
     * resources are localized before it is serialized.
     *
     * @param saveKey      whether to put the "uadid" key or not.
     * @param questionInfo Collection entry object
     * @param mode         0 - save to "d"; otherwise save to "n"
     * @return the {@code ContentValues} of the entry
     */
    public static ContentValues toContentValues(CollectionQuestion questionInfo,
                                                int mode, boolean saveKey) {
        ContentValues modelValues = new ContentValues();
        if (saveKey)
            modelValues.put("uadid", questionInfo.getUadid());
        // A null or empty cid is left out, so an update keeps the stored cid.
        if (!TextUtils.isEmpty(questionInfo.getCid())) {
            modelValues.put("cid", questionInfo.getCid());
        }
        modelValues.put("qid", questionInfo.getQid());
        modelValues.put("created", questionInfo.getCreated());
        modelValues.put("selected", questionInfo.getSelected());
        modelValues.put("spend_time", questionInfo.getSpend_time());
        ArrayList<String> outlines = questionInfo.getOutlines();
        // Gson writes a null list as the text "null", so the column is always filled.
        modelValues.put("outline", GsonHolder.gson.toJson(outlines));
        Question questionData = questionInfo.getContent();

        Pair<String, String> idKey = new Pair<String, String>("uadid", questionInfo.getUadid());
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
     * Localization runs before toJson, so the JSON reflects it. Material data is handled only when
     * present.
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
