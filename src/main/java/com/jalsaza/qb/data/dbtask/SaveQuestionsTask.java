/*
 * Saves a batch of questions, choosing a table for each question. A question with a uadid that is
 * neither empty nor "0" goes to the error table, keyed by uadid. Otherwise a question whose
 * is_question is "1" goes to the collection table, keyed by fid, and the rest go to the recommend
 * table, keyed by drid. Each save is an upsert: a lookup cursor chooses update or insert, and the
 * boolean given to the DAO's value builder is true only for the insert. type is forwarded
 * unchanged, and cid is applied only to error-table questions.
 */
package com.jalsaza.qb.data.dbtask;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalsaza.qb.data.common.DbTask;
import com.jalsaza.qb.data.access.ExerciseCollectionDao;
import com.jalsaza.qb.data.access.QuestionCollectionDao;
import com.jalsaza.qb.data.access.RecommendDao;
import com.jalsaza.qb.entity.CollectionQuestion;

import java.util.List;

/**
 * 保存题目的任务
 */
public final class SaveQuestionsTask implements DbTask {
    private List<CollectionQuestion> questions;
    private int cid;
    private int type;

    public SaveQuestionsTask(List<CollectionQuestion> questions, int cid, int type) {
        this.questions = questions;
        this.cid = cid;
        this.type = type;
    }

    @Override
    public final void run() {
        // Questions are saved one after another, each with its own lookup and write.
        for (CollectionQuestion question : questions) {
            String uadid = question.getUadid();
            // uadid不为空且不为0时保存到error表
            if (!TextUtils.isEmpty(uadid) && !TextUtils.equals(uadid, "0")) {
                ExerciseCollectionDao.getInstance();
                // A cid of 42 is stored as "42", while 0 or below is stored as an empty string.
                // This changes the question object the caller passed in.
                if (cid > 0) {
                    question.setCid(Integer.toString(cid));
                } else {
                    question.setCid("");
                }
                Cursor cursor;
                if (TextUtils.isEmpty(uadid)) {
                    cursor = null;
                } else {
                    cursor = ExerciseCollectionDao.database.getReadableDatabase()
                            .rawQuery("SELECT * FROM error WHERE uadid=?", new String[]{uadid});
                }
                if (cursor != null && cursor.getCount() > 0) {
                    ContentValues values = ExerciseCollectionDao.toContentValues(question, type, false);
                    ExerciseCollectionDao.database.getWritableDatabase()
                            .update("error", values, "uadid=?", new String[]{question.getUadid()});
                } else {
                    ContentValues values = ExerciseCollectionDao.toContentValues(question, type, true);
                    ExerciseCollectionDao.database.getWritableDatabase().insert("error", null, values);
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } else {// 保存练习或收藏的题目
                if (TextUtils.equals(question.getIs_question(), "1")) { // 是练习题
                    QuestionCollectionDao.getInstance();
                    String fid = question.getFid();
                    Cursor cursor;
                    // When fid is empty, no lookup runs and the question is always inserted as a
                    // new collection row.
                    if (TextUtils.isEmpty(fid)) {
                        cursor = null;
                    } else {
                        cursor = QuestionCollectionDao.database.getReadableDatabase()
                                .rawQuery("SELECT * FROM collection WHERE fid=?", new String[]{fid});
                    }
                    if (cursor != null && cursor.getCount() > 0) {
                        ContentValues values = QuestionCollectionDao.toContentValues(question, type, false);
                        QuestionCollectionDao.database.getWritableDatabase()
                                .update("collection", values, "fid=?", new String[]{question.getFid()});
                    } else {
                        ContentValues values = QuestionCollectionDao.toContentValues(question, type, true);
                        QuestionCollectionDao.database.getWritableDatabase().insert("collection", null, values);
                    }
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } else {
                    RecommendDao dao = RecommendDao.getInstance();
                    String drid = question.getDrid();
                    // A question with an empty drid is skipped, and nothing is written for it.
                    if (!TextUtils.isEmpty(drid)) {
                        // A non-numeric drid makes Long.valueOf throw NumberFormatException. That
                        // exception leaves run, so the remaining questions are not saved.
                        Cursor cursor = dao.queryByDrid(Long.valueOf(drid).longValue());
                        if (cursor != null && cursor.getCount() > 0) {
                            dao.table.getWritableDatabase()
                                    .update("recommend", RecommendDao.toFavoriteValues(question, false), "drid=?",
                                    new String[]{String.valueOf(question.getDrid())});
                        } else {
                            dao.table.getWritableDatabase()
                                    .insert("recommend", null, RecommendDao.toFavoriteValues(question, true));
                        }
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                }
            }
        }
    }

}
