/*
 * Upserts the page text for a cid into the homepage table and stamps it with
 * ContentDecoder.VERSION_JSON. QueryHomepageTask reads back exactly the page and version columns
 * written here.
 */
package com.jalsaza.qb.data.dbtask;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.data.common.DbTask;
import com.jalsaza.qb.data.access.SyncDbAccessor;
import com.jalsaza.qb.entity.home.HomeInfo;

public final class SaveHomepageTask implements DbTask {
    private String cid;
    private String page;

    public SaveHomepageTask(String cid, String page) {
        this.cid = cid;
        this.page = page;
    }

    @Override
    public final void run() {
        SyncDbAccessor accessor = SyncDbAccessor.getInstance();
        // SELECT * is used only for its row count, which decides between update and insert.
        Cursor cursor = accessor.table.getReadableDatabase()
                .rawQuery("SELECT * FROM homepage WHERE cid=?", new String[]{cid});
        if (cursor != null && cursor.getCount() > 0) {
            SQLiteDatabase database = accessor.table.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("page", page);
            // Both branches write the version, so after any save the row carries the current value
            // of VERSION_JSON alongside its page.
            values.put("version", ContentDecoder.VERSION_JSON);
            database.update("homepage", values, "cid=?", new String[]{cid});
        } else {
            SQLiteDatabase database = accessor.table.getWritableDatabase();
            ContentValues values = new ContentValues();
            // cid is put only on insert, because the update already selects its row with cid=?.
            values.put("cid", cid);
            values.put("page", page);
            values.put("version", ContentDecoder.VERSION_JSON);
            database.insert("homepage", null, values);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * A Gson type token for HomeInfo. The subclass keeps the generic type available at
     * runtime.
     */
    public static final class HomeInfoType extends TypeToken<HomeInfo> {
    }
}
