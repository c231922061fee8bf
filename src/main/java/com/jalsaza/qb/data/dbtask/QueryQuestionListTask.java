/*
 * Lists one page of stored questions for a cid from one of three tables, chosen by type. Type 0
 * reads recommend rows with fav above 0 for the current user, type 1 reads the collection table
 * and type 2 reads the error table. Each branch pages newest first, by fid or by uadid, starting
 * at fromId inclusive. category picks the day or night columns. A shared tail passes a non-empty
 * cursor to onSuccess, which owns it, or closes the cursor and reports onFailure(1).
 */
package com.jalsaza.qb.data.dbtask;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.data.common.DbQueryProcess;
import com.jalsaza.qb.data.common.DbTask;
import com.jalsaza.qb.data.access.ExerciseCollectionDao;
import com.jalsaza.qb.data.access.QuestionCollectionDao;
import com.jalsaza.qb.data.access.RecommendDao;

/**
 * 查询题目列表
 */
public final class QueryQuestionListTask implements DbTask {
    private String cid;
    private int type;
    private int category;
    private String fromId;
    private int limit;
    private DbQueryProcess callback;

    public QueryQuestionListTask(String cid, int type, int category, String fromId, DbQueryProcess callback) {
        this.cid = cid;
        this.type = type;
        this.category = category;
        this.fromId = fromId;
        // Each query returns at most 11 rows.
        this.limit = 11;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Cursor cursor = null;
        // Any type other than 0, 1 or 2 runs no query and leaves cursor null, so it ends in
        // onFailure(1).
        switch (type) {
            // 查询推荐专区题目列表
            case 0: {
                RecommendDao dao = RecommendDao.getInstance();
                SQLiteDatabase database = dao.table.getReadableDatabase();
                String[] columns = dao.listColumns;
                String uid = QBApplication.getInstance().getUid();
                // When QBApplication reports no uid, the query uses "0" and reads the rows stored
                // under uid 0.
                if (TextUtils.isEmpty(uid)) {
                    uid = "0";
                }
                String selection;
                String[] selectionArgs;
                // A null or empty fromId starts from the newest row. Otherwise fid<=? is added, so
                // a page that starts at fid 80 includes row 80 itself and older rows.
                if (TextUtils.isEmpty(fromId)) {
                    selection = "cid=? AND uid=? AND fav>0";
                    selectionArgs = new String[]{cid, uid};
                } else {
                    selection = "cid=? AND uid=? AND fav>0 AND fid<=?";
                    selectionArgs = new String[]{cid, uid, fromId};
                }
                cursor = database.query("recommend", columns, selection, selectionArgs, null, null, "fid DESC",
                        String.valueOf(limit));
                break;
            }
            // 查询收藏的题目列表
            case 1: {
                QuestionCollectionDao dao = QuestionCollectionDao.getInstance();
                SQLiteDatabase database = QuestionCollectionDao.database.getReadableDatabase();
                // A category of 0 means day: it reads dayColumns and requires column d to be
                // non-null. Any other category uses nightColumns and column n, so only rows that
                // hold the chosen variant are listed.
                String[] columns = category == 0 ? dao.dayColumns : dao.nightColumns;
                String column;
                if (category == 0) {
                    column = "d";
                } else {
                    column = "n";
                }
                String selection;
                String[] selectionArgs;
                if (TextUtils.isEmpty(fromId)) {
                    // column is only ever the literal "d" or "n", which is why it is joined into
                    // the SQL text instead of being bound as an argument.
                    selection = "cid=? AND " + column + " IS NOT NULL";
                    selectionArgs = new String[]{cid};
                } else {
                    selection = "cid=? AND " + column + " IS NOT NULL AND fid<=?";
                    selectionArgs = new String[]{cid, fromId};
                }
                cursor = database.query("collection", columns, selection, selectionArgs, null, null, "fid DESC",
                        String.valueOf(limit));
                break;
            }
            // Type 2 mirrors type 1 on the error table, but it pages and orders by uadid instead
            // of fid.
            case 2: {
                ExerciseCollectionDao dao = ExerciseCollectionDao.getInstance();
                SQLiteDatabase database = ExerciseCollectionDao.database.getReadableDatabase();
                String[] columns = category == 0 ? dao.dayColumns : dao.nightColumns;
                String column;
                if (category == 0) {
                    column = "d";
                } else {
                    column = "n";
                }
                String selection;
                String[] selectionArgs;
                if (TextUtils.isEmpty(fromId)) {
                    selection = "cid=? AND " + column + " IS NOT NULL";
                    selectionArgs = new String[]{cid};
                } else {
                    selection = "cid=? AND " + column + " IS NOT NULL AND uadid<=?";
                    selectionArgs = new String[]{cid, fromId};
                }
                cursor = database.query("error", columns, selection, selectionArgs, null, null, "uadid DESC",
                        String.valueOf(limit));
                break;
            }
            default:
                break;
        }
        // A null cursor, from an unknown type, and an empty result both lead to the same
        // onFailure(1).
        if (cursor != null && cursor.getCount() > 0) {
            callback.onSuccess(cursor);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            callback.onFailure(1);
        }
    }
}
