/*
 * Saves a user profile with its statistics, then replaces the whole course table with the given
 * list. Step 1 upserts the user row keyed by uid through UserInfoDao. Step 2 deletes every course
 * row and inserts one row per course with its cid and title. Because the delete runs first, an
 * empty list leaves the course table empty, and any course not in the list is gone afterwards.
 */
package com.jalsaza.qb.data.dbtask;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalsaza.qb.data.common.DbTask;
import com.jalsaza.qb.data.access.SyncDbAccessor;
import com.jalsaza.qb.data.access.UserInfoDao;
import com.jalsaza.qb.entity.BaseInfo.BaseCourse;
import com.jalsaza.qb.entity.BaseInfo.BaseStatistics;
import com.jalsaza.qb.entity.BaseInfo.BaseUser;

import java.util.List;

/**
 * 保存用户信息的任务，同时清空课程表并只保存本次携带的课程
 */
public final class SaveUserCoursesTask implements DbTask {
    private BaseUser user;
    private BaseStatistics statistics;
    private List<BaseCourse> courses;

    public SaveUserCoursesTask(BaseUser user, BaseStatistics statistics, List<BaseCourse> courses) {
        this.user = user;
        this.statistics = statistics;
        this.courses = courses;
    }

    @Override
    public final void run() {
        // STEP1 保存考生信息
        if (UserInfoDao.instance == null) {
            UserInfoDao.instance = new UserInfoDao();
        }
        UserInfoDao userInfoDao = UserInfoDao.instance;
        BaseUser info = user;
        int uid = info.getUid();
        String selectSql = "SELECT * FROM user WHERE uid=?";
        String[] args = {String.valueOf(uid)};
        Cursor cursor = userInfoDao.table.getReadableDatabase().rawQuery(selectSql, args);
        // The cursor only decides between update and insert. The flag passed to toUserValues is
        // true just for the insert.
        if (cursor != null && cursor.getCount() > 0) {
            ContentValues values = UserInfoDao.toUserValues(info, statistics, false);
            userInfoDao.table.getWritableDatabase().update("user", values, "uid=?", new String[]{String.valueOf(uid)});
        } else {
            ContentValues values = UserInfoDao.toUserValues(info, statistics, true);
            userInfoDao.table.getWritableDatabase().insert("user", null, values);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        // STEP2 清空所有科目并保存科目
        SyncDbAccessor accessor = SyncDbAccessor.getInstance();
        SQLiteDatabase database = accessor.table.getWritableDatabase();
        // A null where clause deletes every row in the course table.
        database.delete("course", null, null);
        // Each course gets its own insert, done in list order.
        for (BaseCourse course1 : courses) {
            SyncDbAccessor accessor1 = SyncDbAccessor.getInstance();
            SQLiteDatabase database1 = accessor1.table.getWritableDatabase();
            ContentValues values1 = new ContentValues();
            values1.put("cid", course1.getCid());
            values1.put("title", course1.getTitle());
            database1.insert("course", null, values1);
        }
    }

}
