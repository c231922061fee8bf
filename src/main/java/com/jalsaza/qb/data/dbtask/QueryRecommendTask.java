/*
 * Loads one recommend row in day or night column form, where type 0 means day and any other value
 * means night, and hands it to the callback. flag decides whether the row is found by drid or is
 * taken as the newest row for a cid. A non-empty cursor goes to onSuccess, which must close it;
 * otherwise the cursor is closed and onFailure(1) is called.
 */
package com.jalsaza.qb.data.dbtask;

import android.database.Cursor;

import com.jalsaza.qb.data.common.DbQueryProcess;
import com.jalsaza.qb.data.common.DbTask;
import com.jalsaza.qb.data.access.RecommendDao;

/**
 * 查询推荐的题目
 */
public final class QueryRecommendTask implements DbTask {
    private int flag;
    private int drid;
    private String cid;
    private int type;
    private DbQueryProcess callback;

    /**
     * 查询推荐的题目
     * @param flag 大于0时根据drid查询, 否则根据cid查询
     * @param drid flag大于0时查询的drid
     * @param cid flag不大于0时, 查询cid下enable_time最新的一条推荐题目
     */
    public QueryRecommendTask(int flag, int drid, String cid, int type, DbQueryProcess callback) {
        this.flag = flag;
        this.drid = drid;
        this.cid = cid;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void run() {
        RecommendDao dao = RecommendDao.getInstance();
        Cursor cursor;
        // The drid path sets no order or limit, so every row matching drid is returned.
        if (flag > 0) {
            cursor = dao.table.getReadableDatabase()
                    .query("recommend", type == 0 ? dao.dayColumns : dao.nightColumns, "drid=?",
                    new String[]{String.valueOf(drid)}, null, null, null, null);
        } else {
            // The order enable_time DESC with limit "1" keeps only the newest recommendation for
            // the cid. Which row wins a tie in enable_time is not fixed by the query.
            cursor = dao.table.getReadableDatabase()
                    .query("recommend", type == 0 ? dao.dayColumns : dao.nightColumns, "cid=?",
                    new String[]{cid}, null, null, "enable_time DESC", "1");
        }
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
