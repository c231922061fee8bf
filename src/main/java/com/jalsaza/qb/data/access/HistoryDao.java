/*
 * Converts rows of the "history" table into HistoryItem arrays and HistoryItem objects back into
 * ContentValues, and serializes question sets to JSON after localizing their resources in place.
 * On every call, getInstance resets the shared static database helper from DatabaseManager index 0
 * and the table-level DAO registered under "history". Because of that, toContentValues and
 * queryByLogId depend on getInstance having run first. toContentValues hands the column mapping to
 * that table DAO and then strips the id and both JSON columns from the result.
 */
package com.jalsaza.qb.data.access;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.jalsaza.qb.data.dao.EntityDao;
import com.jalsaza.qb.data.entry.HistoryEntry;
import com.jalsaza.qb.data.util.DatabaseHelper;
import com.jalsaza.qb.data.util.DatabaseManager;
import com.jalsaza.qb.data.util.ResourceManager;
import com.jalsaza.qb.entity.HistoryItem;
import com.jalsaza.qb.entity.Question;
import com.jalsaza.qb.entity.QuestionJson;
import com.jalsaza.qb.entity.SourceType;
import com.jalsaza.util.GsonHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton over the "history" table. listColumns gives the cursor order that fromCursor reads.
 */
public final class HistoryDao {

    private static HistoryDao instance = null;
    /**
     * Set only by getInstance; toContentValues calls it, so using that method before any
     * getInstance call throws NullPointerException.
     */
    private static com.jalsaza.qb.data.dao.HistoryDao historyTable;
    public static DatabaseHelper database;
    /**
     * One-column projections for the "d" and "n" JSON columns, both of which toContentValues
     * strips from its output.
     */
    public final String dayColumns[] = new String[]{"d"};
    public final String nightColumns[] = new String[]{"n"};
    /**
     * fromCursor reads these by position, index 0 as cid through index 10 as number, so inserting
     * or reordering a name here shifts every read.
     */
    public final String listColumns[] = new String[]{"cid", "oid", "type", "log_type", "lid",
            "course", "outline", "created", "correct_rate", "total_time", "number"};

    /**
     * The instance is created once, but database and historyTable are reassigned on every call, so
     * each call picks up the current helper at index 0.
     */
    public static HistoryDao getInstance() {
        if (instance == null) {
            instance = new HistoryDao();
        }
        database = DatabaseManager.getInstance().getDatabase(0);
        EntityDao entityDao = database.tables.get("history");
        // With no "history" table registered this throws, yet the instance already exists and
        // database has been updated, while historyTable keeps its previous value.
        if (entityDao == null) {
            throw new IllegalArgumentException("UnRegistered name for table: " + "history");
        }
        // The registered table DAO must be the table-level HistoryDao; any other type fails here
        // with ClassCastException.
        com.jalsaza.qb.data.dao.HistoryDao dao = (com.jalsaza.qb.data.dao.HistoryDao) entityDao;
        historyTable = dao;
        return instance;
    }

    // builds the history items from a query cursor; returns null if the cursor has no rows.
    public static HistoryItem[] fromCursor(Cursor cursor) {
        HistoryItem[] result = null;
        List<HistoryEntry> entrys = new ArrayList<HistoryEntry>();
        // Pass one copies the rows into entries; pass two builds the items. The cursor is closed
        // whenever it is non-null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                HistoryEntry entry = new HistoryEntry();
                // Indexes follow listColumns: index 4 ("lid") becomes logId and index 10
                // ("number") becomes questionNum.
                entry.cid = cursor.getInt(0);
                entry.oid = cursor.getInt(1);
                entry.type = cursor.getString(2);
                entry.logType = cursor.getString(3);
                entry.logId = cursor.getLong(4);
                entry.courseName = cursor.getString(5);
                entry.outlineName = cursor.getString(6);
                entry.created = cursor.getLong(7);
                entry.correctRate = cursor.getString(8);
                entry.totalTime = cursor.getInt(9);
                entry.questionNum = cursor.getInt(10);
                entrys.add(entry);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // For a cursor with three rows, size is 3 and the array holds items at 0, 1 and 2 in
        // cursor order.
        int size = entrys.size();
        if (!entrys.isEmpty()) {
            result = new HistoryItem[size];
            for (int i = 0; i < size; i++) {
                HistoryEntry entry = entrys.get(i);
                HistoryItem item = new HistoryItem();
                item.setUser_answer_log_id(entry.logId);
                item.setCid(entry.cid);
                item.setOid(entry.oid);
                item.setOaid(entry.oaid);
                item.setType(entry.type);
                item.setCourse_name(entry.courseName);
                item.setOutline_name(entry.outlineName);
                item.setLog_type(entry.logType);
                item.setQuestion_num(entry.questionNum);
                item.setTotal_cost_time(entry.totalTime);
                item.setCorrect_rate(entry.correctRate);
                item.setCreated(entry.created);
                result[i] = item;
            }
        }
        return result;
    }

    /**
     * create {@code ContentValues} for the history item, without the "_id",
     * "d" and "n" columns.
     *
     * @param historyInfo history item to convert
     * @return the {@code ContentValues} of the entry
     */
    public static ContentValues toContentValues(HistoryItem historyInfo) {
        // Copies the item into a table-level HistoryEntry so the registered table DAO can produce
        // the column mapping.
        HistoryEntry entry = new HistoryEntry();
        entry.logId = historyInfo.getUser_answer_log_id();
        entry.cid = historyInfo.getCid();
        entry.oid = historyInfo.getOid();
        entry.oaid = historyInfo.getOaid();
        entry.type = historyInfo.getType();
        entry.courseName = historyInfo.getCourse_name();
        entry.outlineName = historyInfo.getOutline_name();
        entry.logType = historyInfo.getLog_type();
        entry.questionNum = historyInfo.getQuestion_num();
        entry.totalTime = historyInfo.getTotal_cost_time();
        entry.correctRate = historyInfo.getCorrect_rate();
        entry.created = historyInfo.getCreated();
        ContentValues cv = historyTable.toContentValues(entry);
        // Leaving these keys out means an insert or update built from these values does not touch
        // the _id, "d" or "n" columns.
        cv.remove(BaseColumns._ID);
        cv.remove("d");
        cv.remove("n");
        return cv;
    }

    /**
     * 将内容中的资源本地化后序列化为字符串
     */
    public static String serializeQuestionJson(QuestionJson data) {
        ArrayList<Question> questionList = data.getQuesionList();
        int materialId = data.getData_id();
        ArrayList<SourceType> materialCon = data.getData_content();

        // Material content is localized only when the data id is nonzero and content is present; a
        // data id of 0 leaves the material as it is.
        if (materialId != 0 && materialCon != null) {
            ResourceManager.getInstance().localizeSourceTypes(materialCon);
        }

        // questionList must not be null; each question is localized in place, so the caller's
        // QuestionJson is changed as well as serialized.
        for (Question q : questionList) {
            ResourceManager.getInstance().localizeQuestion(q);
        }
        // Serialization runs after localization, so the JSON carries the rewritten resource
        // values.
        return GsonHolder.gson.toJson(data);
    }

    public static Cursor queryByLogId(long lid) {
        // Uses the static helper set by getInstance; the returned cursor covers every column and
        // must be closed by the caller.
        SQLiteDatabase rdb = database.getReadableDatabase();
        String sql = "SELECT * FROM history WHERE lid=?";
        return rdb.rawQuery(sql, new String[]{String.valueOf(lid)});
    }
}
