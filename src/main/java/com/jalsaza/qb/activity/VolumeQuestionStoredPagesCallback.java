package com.jalsaza.qb.activity;

import android.database.Cursor;

import com.jalsaza.qb.data.dao.QuestionJsonParser;
import com.jalsaza.qb.data.common.DbQueryProcess;

class VolumeQuestionStoredPagesCallback implements DbQueryProcess {
    final VolumeQuestionActivity activity;

    /* 类VolumeQuestionStoredPagesCallback */

    VolumeQuestionStoredPagesCallback(VolumeQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Cursor cursor) {
        // When inactive, the cursor is closed without being parsed.
        if (this.activity.active) {
            // The parser reads the cursor before it is closed; its result replaces questionJsons.
            this.activity.questionJsons = QuestionJsonParser.getInstance().parse(cursor);
            if (!(cursor == null || cursor.isClosed())) {
                cursor.close();
            }
            // queryPaperQuestions runs only after the cursor is closed.
            this.activity.queryPaperQuestions();
        } else if (!(cursor == null || cursor.isClosed())) {
            cursor.close();
        }
    }

    @Override
    public void onFailure(int event) {
        if (this.activity.active) {
            this.activity.runOnUiThread(new VolumeQuestionStoredPagesFailureReset(this));
        }
    }
}
