/*
 * Receives the one-row result of the question-history query for VolumeQuestionActivity. While the
 * activity is active, it parses column 0 as JSON into a QuestionJson and has the UI rebuilt
 * through runOnUiThread.
 */
package com.jalsaza.qb.activity;

import android.database.Cursor;
import android.text.TextUtils;

import com.jalsaza.util.GsonHolder;
import com.jalsaza.qb.data.common.DbQueryProcess;
import com.jalsaza.qb.entity.QuestionJson;

class VolumeQuestionHistoryCallback implements DbQueryProcess {
    final VolumeQuestionActivity activity;

    /* 类VolumeQuestionHistoryCallback */

    VolumeQuestionHistoryCallback(VolumeQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Cursor cursor) {
        if (this.activity.active) {
            // A new cursor sits before its first row, so this single step lands on the first row.
            // Only that row is read.
            cursor.moveToNext();
            // Empty JSON closes the cursor, posts the reset and returns.
            if (TextUtils.isEmpty(cursor.getString(0))) {
                cursor.close();
                this.activity.runOnUiThread(new VolumeQuestionHistoryEmptyReset(this));
                return;
            }
            // The parsed question is appended to the existing questionJsons rather than replacing
            // it.
            this.activity.questionJsons.add((QuestionJson) GsonHolder.gson.fromJson(cursor.getString(0), new VolumeQuestionHistoryQuestionType(this).getType()));
            cursor.close();
            this.activity.runOnUiThread(new VolumeQuestionHistoryBindTask(this));
        } else {
            // When the activity is inactive, the cursor is closed without being read.
            cursor.close();
        }
    }

    @Override
    public void onFailure(int event) {
        // Failures are ignored once the activity is no longer active.
        if (this.activity.active) {
            this.activity.runOnUiThread(new VolumeQuestionHistoryFailureReset(this));
        }
    }
}
