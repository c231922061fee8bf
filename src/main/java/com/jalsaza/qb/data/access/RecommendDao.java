/*
 * Maps recommendation data between entity objects, cursors and ContentValues for the database
 * helper at DatabaseManager index 2. fromCursor turns list rows into CollectionQuestion entries
 * whose is-question flag is "0", and queryByDrid reads a full row by drid. Each of the three value
 * builders covers a different shape: an item summary stored under a given course id, a full
 * recommendation whose JSON goes into "d" or "n" by mode, and a favourite row for the current
 * user. toRecommendationValues localizes the recommendation's resources in place before
 * serializing it.
 */
package com.jalsaza.qb.data.access;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.data.util.DatabaseHelper;
import com.jalsaza.qb.data.util.DatabaseManager;
import com.jalsaza.qb.data.util.ResourceManager;
import com.jalsaza.qb.entity.CollectionQuestion;
import com.jalsaza.qb.entity.Items;
import com.jalsaza.qb.entity.RecommendItem;
import com.jalsaza.qb.entity.Recommendation;
import com.jalsaza.qb.entity.SourceType;
import com.jalsaza.util.GsonHolder;

import java.util.ArrayList;

/**
 * Singleton over DatabaseManager index 2. fromCursor expects the order of listColumns: drid,
 * title, fid, created.
 */
public final class RecommendDao {

    private static RecommendDao instance = null;
    /**
     * fromCursor reads these by index, taking drid and fid as longs and storing them as strings.
     */
    public final String listColumns[] = new String[]{"drid",
            "title", "fid", "created"};
    /**
     * Same columns that toItemValues writes, without cid.
     */
    public final String recommendSummaryColumns[] = new String[]{"drid",
            "title", "author", "approval_no", "enable_time"};
    /**
     * One-column projections for the stored recommendation JSON, which toRecommendationValues
     * writes to one of the two columns.
     */
    public final String dayColumns[] = new String[]{"d"};
    public final String nightColumns[] = new String[]{"n"};
    private final int tableIndex = 2;
    public DatabaseHelper table;

    private RecommendDao() {

        // Looked up only once, when the singleton is first built; unlike HistoryDao, later
        // getInstance calls do not refresh it.
        table = DatabaseManager.getInstance().getDatabase(tableIndex);
    }

    public static RecommendDao getInstance() {
        if (instance == null) {
            instance = new RecommendDao();
        }
        return instance;
    }

    /**
     * Returns null for a null or empty cursor, and an empty cursor is not closed here; a cursor
     * with rows is closed after the last one.
     */
    public static ArrayList<CollectionQuestion> fromCursor(Cursor cursor) {
        ArrayList<CollectionQuestion> result = null;
        if (cursor != null && cursor.moveToFirst()) {
            result = new ArrayList<CollectionQuestion>();
            do {
                CollectionQuestion entry = new CollectionQuestion();

                // Example: a drid of 42 is stored as "42"; toFavoriteValues parses these strings
                // back with Long.valueOf.
                entry.setDrid(String.valueOf(cursor.getLong(0)));
                entry.setTitle(cursor.getString(1));
                entry.setFid(String.valueOf(cursor.getLong(2)));
                entry.setCreated(cursor.getLong(3));
                entry.setIs_question("0");

                result.add(entry);

            } while (cursor.moveToNext());
            cursor.close();
        }
        return result;
    }

    public final Cursor queryByDrid(long drid) {
        // The caller owns the returned cursor and must close it; all columns of the matching row
        // come back.
        SQLiteDatabase db = table.getReadableDatabase();
        String sql = "SELECT * FROM recommend WHERE drid=?";
        return db.rawQuery(sql, new String[]{String.valueOf(drid)});
    }

    /**
     * create {@code ContentValues} for the recommend item and return it.
     *
     * @param recItem recommend entry object
     * @param saveKey whether to put the "drid" key or not.
     * @return the {@code ContentValues} of the entry
     */
    public static ContentValues toItemValues(int cid, RecommendItem recItem, boolean saveKey) {
        ContentValues values = new ContentValues();
        if (saveKey) {
            values.put("drid", recItem.getDrid());
        }
        // cid comes from the argument rather than the item, so the same item can be stored under
        // whatever course id the caller supplies.
        values.put("cid", cid);
        values.put("title", recItem.getTitle());
        values.put("author", recItem.getAuthor());
        values.put("approval_no", recItem.getApproval_no());
        values.put("enable_time", recItem.getEnable_time());
        return values;
    }

    /**
     * create {@code ContentValues} for the recommendation and return it; its
     * resources are localized before it is serialized.
     *
     * @param saveKey        whether to put the "drid" key or not.
     * @param recommendation recommendation object
     * @param mode           0 - save to "d"; otherwise save to "n"
     * @return the {@code ContentValues} of the entry
     */
    public static ContentValues toRecommendationValues(Recommendation recommendation,
                                                       long uid, int mode, boolean saveKey) {
        ContentValues values = new ContentValues();
        if (saveKey) {
            values.put("drid", recommendation.getDrid());
        }
        values.put("cid", recommendation.getCid());
        values.put("qid", recommendation.getQid());
        values.put("title", recommendation.getTitle());
        values.put("author", recommendation.getAuthor());
        values.put("enable_time", recommendation.getEnable_time());
        // uid is a parameter, not a field of the recommendation, so the row is tied to the user
        // the caller names.
        values.put("uid", uid);
        values.put("like_num", recommendation.getLiked_number());
        values.put("fav_num", recommendation.getFavorite_num());
        values.put("like", recommendation.isLiked());
        values.put("fav", recommendation.isFavorite());

        ArrayList<Items> itemList = recommendation.getItems();
        // getItems must not be null; each item's content and options are localized in place, so
        // the passed recommendation is changed before it is serialized.
        for (Items item : itemList) {
            ResourceManager.getInstance().localizeSourceTypes(item.getContent());
            ResourceManager.getInstance().localizeOptions(item.getOptions());
        }

        String url = recommendation.getAudio_src();
        // A null or empty URL is skipped; otherwise the URL is wrapped in a temporary "audio"
        // SourceType so localizeSourceType can rewrite it, and the rewritten value replaces
        // audio_src.
        if (!TextUtils.isEmpty(url)) {
            SourceType sourceType = new SourceType();
            sourceType.setType("audio");
            sourceType.setValue(url);

            ResourceManager.getInstance().localizeSourceType(sourceType);
            recommendation.setAudio_src(sourceType.getValue());
        }

        // Serialization comes after all localization, so the JSON holds the rewritten resource
        // values.
        if (mode == 0) {
            values.put("d", GsonHolder.gson.toJson(recommendation));
        } else {
            values.put("n", GsonHolder.gson.toJson(recommendation));
        }
        return values;
    }

    public static ContentValues toFavoriteValues(CollectionQuestion collection,
                                                 boolean saveKey) {
        ContentValues values = new ContentValues();
        if (saveKey) {
            // drid, cid and fid are parsed from strings; a null or non-numeric value throws
            // NumberFormatException, and with saveKey false the drid string is never parsed.
            values.put("drid", Long.valueOf(collection.getDrid()));
        }
        values.put("cid", Integer.valueOf(collection.getCid()));
        values.put("fid", Long.valueOf(collection.getFid()));
        values.put("title", collection.getTitle());
        values.put("created", collection.getCreated());
        // The offline favourites list reads the user's rows by uid.
        values.put("uid", QBApplication.getInstance().getUid());
        // fav is set to true on every row built here.
        values.put("fav", true);
        return values;
    }
}
