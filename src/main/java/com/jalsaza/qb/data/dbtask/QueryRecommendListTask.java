/*
 * Lists up to 21 recommendation summaries for a numeric cid, newest enable_time first, and reports
 * them through the callback. A time above 0 adds enable_time<=time, so the page includes rows
 * stamped exactly at that time. A time of 0 or below starts from the newest row. A non-empty
 * cursor goes to onSuccess, which owns it; otherwise the cursor is closed and onFailure(1) is
 * called.
 */
package com.jalsaza.qb.data.dbtask;

import android.database.Cursor;

import com.jalsaza.qb.data.common.DbQueryProcess;
import com.jalsaza.qb.data.common.DbTask;
import com.jalsaza.qb.data.access.RecommendDao;

/**
 * 查询推荐的题目列表
 */
public final class QueryRecommendListTask implements DbTask {
    private int cid;
    private long time;
    private int limit;
    private DbQueryProcess callback;

    public QueryRecommendListTask(int cid, long time, DbQueryProcess callback) {
        this.cid = cid;
        this.time = time;
        this.limit = 21;
        this.callback = callback;
    }

    @Override
    public final void run() {
        RecommendDao dao = RecommendDao.getInstance();
        // cid and time are both turned into strings here, because SQLite selection arguments are
        // bound as text.
        Cursor cursor = dao.table.getReadableDatabase().query("recommend", dao.recommendSummaryColumns, time > 0L ? "cid=? AND enable_time<=?" : "cid=?", time > 0L ? new String[]{String.valueOf(cid), String.valueOf(time)} : new String[]{String.valueOf(cid)}, null, null, "enable_time DESC", String.valueOf(limit));
        if (cursor != null && cursor.getCount() > 0) {
            callback.onSuccess(cursor);
        } else {
            if (cursor != null) cursor.close();
            callback.onFailure(1);
        }
    }
}
