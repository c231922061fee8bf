/*
 * Receives the offline history query result and hands UI work to the UI thread. The first column
 * of the first row holds the stored set as JSON; when it is present it becomes questionData and is
 * bound, and when it is empty the no-network view is shown. Results and failures are dropped once
 * the activity is inactive, and the cursor is closed in the finally block in every case.
 */
package com.jalsaza.qb.activity;

import android.database.Cursor;
import android.text.TextUtils;

import com.jalsaza.qb.data.common.DbQueryProcess;
import com.jalsaza.util.GsonHolder;

class AnswerQuestionHistoryQueryCallback implements DbQueryProcess {
    final AnswerQuestionActivity activity;

    AnswerQuestionHistoryQueryCallback(AnswerQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Cursor cursor) {
        try {
            if (activity.isActive) {
                // Only the first row is read; the stored set is expected there.
                cursor.moveToNext();
                if (!TextUtils.isEmpty(cursor.getString(0))) {
                    activity.questionData = GsonHolder.gson.fromJson(cursor.getString(0),
                            new AnswerQuestionHistorySetType(this).getType());
                    cursor.close();
                    activity.runOnUiThread(new AnswerQuestionHistoryBinder(this));
                } else {
                    // 显示网络不可用
                    activity.runOnUiThread(new AnswerQuestionEmptyHistoryNotice(this));
                }
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onFailure(int errorCode) {
        if (activity.isActive) {
            activity.runOnUiThread(new AnswerQuestionHistoryFailureNotice(this));
        }
    }
}
