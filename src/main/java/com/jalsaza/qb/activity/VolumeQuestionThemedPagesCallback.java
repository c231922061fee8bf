/*
 * Loads a paper's questions with theme-aware parsing. While the activity is active, the parser
 * reads the cursor into questionJsons, the cursor is closed, and a bind Runnable or an empty-state
 * Runnable is posted to the UI thread. Failures post a reset.
 */
package com.jalsaza.qb.activity;

import android.database.Cursor;

import com.jalsaza.util.AppPrefs;
import com.jalsaza.qb.R;
import com.jalsaza.qb.data.dao.QuestionJsonThemeParser;
import com.jalsaza.qb.data.common.DbQueryProcess;

class VolumeQuestionThemedPagesCallback implements DbQueryProcess {
    final VolumeQuestionActivity activity;

    /* 类VolumeQuestionThemedPagesCallback */

    VolumeQuestionThemedPagesCallback(VolumeQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Cursor cursor) {
        if (this.activity.active) {
            int theme = AppPrefs.getTheme(this.activity.context);
            // R.style.AppTheme_Default maps to 0 and every other stored theme maps to 1, so the
            // parser only ever receives these two values.
            this.activity.questionJsons = QuestionJsonThemeParser.getInstance().parse(cursor, theme == R.style.AppTheme_Default ? 0 : 1);
            if (!(cursor == null || cursor.isClosed())) {
                cursor.close();
            }
            // The callback runs off the UI thread, so the views are built there: with questions
            // through bindQuestions, an empty list through the reset.
            if (this.activity.questionJsons.size() > 0) {
                this.activity.runOnUiThread(new VolumeQuestionReviewBindTask(this.activity));
                return;
            }
            this.activity.runOnUiThread(new VolumeQuestionThemedPagesEmptyReset(this));
        }
    }

    @Override
    public void onFailure(int event) {
        // Nothing is posted once the activity is inactive.
        if (this.activity.active) {
            this.activity.runOnUiThread(new VolumeQuestionThemedPagesFailureReset(this));
        }
    }
}
