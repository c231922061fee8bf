/*
 * Turns the stored answer rows for a paper into one CommitAnswer on VolumeQuestionActivity, then
 * calls prepareReviewData. While the activity is active, pid and cid come from the first row and
 * each row, in cursor order, adds one ReportAnswerItem. A null or empty cursor leaves commitAnswer
 * null. Query failures post VolumeQuestionStoredAnswersFailureReset to the UI thread.
 */
package com.jalsaza.qb.activity;

import android.database.Cursor;

import com.jalsaza.qb.data.dao.CommitAnswerDao;
import com.jalsaza.qb.data.common.DbQueryProcess;
import com.jalsaza.qb.entity.CommitAnswer;
import com.jalsaza.qb.entity.ReportAnswerItem;

import java.util.ArrayList;

class VolumeQuestionStoredAnswersCallback implements DbQueryProcess {
    final VolumeQuestionActivity activity;

    /* 类VolumeQuestionStoredAnswersCallback */

    VolumeQuestionStoredAnswersCallback(VolumeQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Cursor cursor) {
        // Results arriving while the activity is inactive are dropped, leaving commitAnswer
        // untouched; the cursor is still closed.
        if (this.activity.active) {
            CommitAnswerDao.getInstance();
            CommitAnswer dbAnswer = null;
            String pid;
            String cid;
            ArrayList<ReportAnswerItem> qlist;
            if (cursor != null) {
                dbAnswer = null;
                pid = "";
                cid = "";
                qlist = null;
                if (cursor.moveToFirst()) {
                    dbAnswer = new CommitAnswer();
                    qlist = new ArrayList<>();
                    // pid and cid are read once, from the first row; the values later rows hold in
                    // these columns are not compared.
                    pid = cursor.getString(cursor.getColumnIndex("pid"));
                    cid = cursor.getString(cursor.getColumnIndex("cid"));
                    do {
                        ReportAnswerItem item = new ReportAnswerItem();
                        // Columns map to fields as follows: qid goes to id and time goes to
                        // spend_time. correct, is_choice and selected stay strings, and score is
                        // an int. For example, three rows give a question_list of three items in
                        // that order.
                        item.setId(cursor.getString(cursor.getColumnIndex("qid")));
                        item.setCorrect(cursor.getString(cursor.getColumnIndex("correct")));
                        item.setSpend_time(cursor.getString(cursor.getColumnIndex("time")));
                        item.setIs_choice(cursor.getString(cursor.getColumnIndex("is_choice")));
                        item.setSelected(cursor.getString(cursor.getColumnIndex("selected")));
                        item.setScore(cursor.getInt(cursor.getColumnIndex("score")));
                        qlist.add(item);
                    } while (cursor.moveToNext());
                }
                // an empty result leaves no answer to fill
                if (dbAnswer != null) {
                    dbAnswer.setPid(pid);
                    dbAnswer.setCid(cid);
                    dbAnswer.setQuestion_list(qlist);
                }
            }
            // This assignment happens even when dbAnswer is null, so an earlier commitAnswer is
            // replaced by null when no rows come back.
            this.activity.commitAnswer = dbAnswer;
            if (!(cursor == null || cursor.isClosed())) {
                cursor.close();
            }
            // Called directly after the close, not through runOnUiThread, and it runs even when
            // commitAnswer is null.
            this.activity.prepareReviewData();
        } else if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    public void onFailure(int event) {
        if (this.activity.active) {
            this.activity.runOnUiThread(new VolumeQuestionStoredAnswersFailureReset(this));
        }
    }
}
