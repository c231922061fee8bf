/*
 * Upserts each RecommendItem into the recommend table, keyed by drid. An existing row is updated
 * and a missing one is inserted. The row values come from RecommendDao.toItemValues, which
 * receives fid and a flag that is true for inserts.
 */
package com.jalsaza.qb.data.dbtask;

import android.database.Cursor;

import com.jalsaza.qb.data.access.RecommendDao;
import com.jalsaza.qb.data.common.DbTask;
import com.jalsaza.qb.entity.RecommendItem;

import java.util.List;

/**
 * 保存推荐列表.<br>
 * <ul>
 * <li>针对DRID，有则更新，无则插入.</li>
 * </ul>
 */
public final class RecommendSaveTask implements DbTask {
    private List<RecommendItem> items;
    private int fid;

    public RecommendSaveTask(List<RecommendItem> items, int fid) {
        this.items = items;
        this.fid = fid;
    }

    @Override
    public void run() {
        for (RecommendItem item : items) {
            RecommendDao dao = RecommendDao.getInstance();
            // One lookup query runs per item; a null cursor counts as no match, so that item is
            // inserted.
            Cursor cursor = dao.queryByDrid(item.getDrid());
            if (cursor != null && cursor.getCount() > 0) {
                dao.table.getWritableDatabase()
                        .update("recommend", RecommendDao.toItemValues(fid, item, false), "drid=?",
                                new String[]{String.valueOf(item.getDrid())});
            } else {
                dao.table.getWritableDatabase().insert("recommend", null,
                        RecommendDao.toItemValues(fid, item, true));
            }
            // Each item's cursor is closed after its write, before the next lookup opens a new
            // one.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }
}
