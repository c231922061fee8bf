/*
 * Sets the like flag of the recommend rows that match a drid to true or false. Both branches run
 * the same update and differ only in the value stored. If no row matches, the update changes
 * nothing and no row is added.
 */
package com.jalsaza.qb.data.dbtask;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.jalsaza.qb.data.common.DbTask;
import com.jalsaza.qb.data.access.RecommendDao;

/**
 * 设置推荐题目的赞
 */
public final class SetRecommendLikeTask implements DbTask {
    private String drid;
    private boolean like;

    public SetRecommendLikeTask(String drid, boolean like) {
        this.drid = drid;
        this.like = like;
    }

    @Override
    public final void run() {
        if (like) {
            RecommendDao dao = RecommendDao.getInstance();
            SQLiteDatabase database = dao.table.getWritableDatabase();
            ContentValues values = new ContentValues();
            // SQLite has no boolean type, so ContentValues stores this Boolean as the integer 1,
            // and false as 0.
            values.put("like", Boolean.valueOf(true));
            database.update("recommend", values, "drid=?", new String[]{drid});
        } else {
            RecommendDao dao = RecommendDao.getInstance();
            SQLiteDatabase database = dao.table.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("like", Boolean.valueOf(false));
            database.update("recommend", values, "drid=?", new String[]{drid});
        }
    }
}
