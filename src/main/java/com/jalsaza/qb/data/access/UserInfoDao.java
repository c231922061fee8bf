/*
 * Builds ContentValues for a user row from a user and its statistics, and holds the DatabaseHelper
 * at DatabaseManager index 1 in the table field.
 */
package com.jalsaza.qb.data.access;

import android.content.ContentValues;

import com.jalsaza.qb.data.util.DatabaseHelper;
import com.jalsaza.qb.data.util.DatabaseManager;
import com.jalsaza.qb.entity.BaseInfo.BaseStatistics;
import com.jalsaza.qb.entity.BaseInfo.BaseUser;

public final class UserInfoDao {
    public static UserInfoDao instance = null;
    private final int tableIndex = 1;
    public DatabaseHelper table;

    /**
     * The constructor is public, so every new object looks the helper up again instead of going
     * through a shared instance.
     */
    public UserInfoDao() {
        this.table = DatabaseManager.getInstance().getDatabase(tableIndex);
    }

    public static ContentValues toUserValues(BaseUser baseUser,
                                             BaseStatistics statics, boolean saveKey) {
        // Both arguments must be non-null; the "uid" key is added only when saveKey is true, so
        // with false the values carry no key column.
        ContentValues values = new ContentValues();
        values.put("avatar", baseUser.getAvatar());
        values.put("nickname", baseUser.getNickname());
        values.put("history_num", statics.getTotal_question_num());
        values.put("collect_num", statics.getFavorite_num());
        values.put("incorrect_num", statics.getError_question_num());
        values.put("unread_feedback_num", statics.getUnread_feedback_num());
        if (saveKey) {
            values.put("uid", baseUser.getUid());
        }
        return values;
    }
}
