/*
 * Upserts one Recommendation into the recommend table, keyed by its drid. The existing-row check
 * chooses between update and insert, and the last argument tells
 * RecommendDao.toRecommendationValues which case it is building values for. type is passed through
 * unchanged.
 */
package com.jalsaza.qb.data.dbtask;

import android.content.ContentValues;
import android.database.Cursor;

import com.jalsaza.qb.data.common.DbTask;
import com.jalsaza.qb.data.access.RecommendDao;
import com.jalsaza.qb.entity.Recommendation;

/**
 * 保存推荐的题目
 */
public final class SaveRecommendationTask implements DbTask {
    private Recommendation recommendation;
    private int type;
    private long time;

    public SaveRecommendationTask(Recommendation recommendation, long time, int type) {
        this.recommendation = recommendation;
        this.type = type;
        this.time = time;
    }

    @Override
    public final void run() {
        RecommendDao dao = RecommendDao.getInstance();
        // The time given to the constructor is handed to the value builder as the enable time, and
        // it is not checked here.
        long enableTime = time;
        Cursor cursor = dao.queryByDrid(recommendation.getDrid());
        if (cursor != null && cursor.getCount() > 0) {
            ContentValues values = RecommendDao.toRecommendationValues(recommendation, enableTime, type, false);
            // drid is converted to a string to match the drid=? argument, the same way queryByDrid
            // looked the row up.
            dao.table.getWritableDatabase().update("recommend", values, "drid=?",
                    new String[]{String.valueOf(recommendation.getDrid())});
        } else {
            ContentValues values = RecommendDao.toRecommendationValues(recommendation, enableTime, type, true);
            dao.table.getWritableDatabase().insert("recommend", null, values);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

}
