/*
 * Reads the stored page text and its version for one cid from the homepage table, which
 * SaveHomepageTask writes, and passes the cursor to the callback.
 */
package com.jalsaza.qb.data.dbtask;

import android.database.Cursor;

import com.jalsaza.qb.data.common.DbQueryProcess;
import com.jalsaza.qb.data.common.DbTask;
import com.jalsaza.qb.data.access.SyncDbAccessor;

public final class QueryHomepageTask implements DbTask {
    private String cid;
    private DbQueryProcess callback;

    public QueryHomepageTask(String cid, DbQueryProcess callback) {
        this.cid = cid;
        this.callback = callback;
    }

    @Override
    public final void run() {
        SyncDbAccessor accessor = SyncDbAccessor.getInstance();
        Cursor cursor = accessor.table.getReadableDatabase()
                .query("homepage", new String[]{"page", "version"}, "cid=?", new String[]{cid}, null, null, null);
        // moveToFirst both tests for a row and positions the cursor on it, so onSuccess gets a
        // cursor already on the first match and must close it. When there is no row, any cursor is
        // closed and onFailure(1) is called.
        if (cursor != null && cursor.moveToFirst()) {
            callback.onSuccess(cursor);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            callback.onFailure(1);
        }
    }
}
