/*
 * Removes a saved record identified by key, with type choosing the table. Type 0 resets fid to 0
 * and fav to false on recommend rows matching drid. Type 1 deletes collection rows by qid, and
 * type 2 deletes error rows by uadid. Any other type does nothing.
 */
package com.jalsaza.qb.data.dbtask;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.jalsaza.qb.data.access.ExerciseCollectionDao;
import com.jalsaza.qb.data.access.QuestionCollectionDao;
import com.jalsaza.qb.data.access.RecommendDao;
import com.jalsaza.qb.data.common.DbTask;

public final class ClearRecordTask implements DbTask {
    private String key;
    private int type;

    public ClearRecordTask(int type, String key) {
        this.type = type;
        this.key = key;
    }

    @Override
    public void run() {
        switch (type){
            case 0: {
                RecommendDao dao = RecommendDao.getInstance();
                SQLiteDatabase db = dao.table.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("fid", 0);
                values.put("fav", false);
                // This updates rather than deletes, so the recommend row stays stored with its
                // favourite fields cleared; a key that matches no row changes nothing.
                db.update("recommend", values, "drid=?", new String[]{key});
                break;
            }
            case 1:
                // getInstance is called before the static database field is read; its return value
                // is not used.
                QuestionCollectionDao.getInstance();
                QuestionCollectionDao.database.getWritableDatabase()
                        .delete("collection", "qid=?", new String[]{key});
                break;
            case 2:
                ExerciseCollectionDao.getInstance();
                ExerciseCollectionDao.database.getWritableDatabase()
                        .delete("error", "uadid=?", new String[]{key});
                break;
            // Unknown type codes are ignored without any error.
            default:
                break;
        }
    }
}
